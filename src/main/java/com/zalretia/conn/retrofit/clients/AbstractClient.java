/*
 * Base for the Retrofit clients, holding the Context given to ServiceGenerator and reading the
 * auth token from Db on each call.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.zalretia.data.db.Db;

public abstract class AbstractClient {
    protected Context context;

    public AbstractClient(Context context) {
        this.context = context;
    }

    protected String getAuthToken() {
        return Db.getAuthToken();
    }
}
