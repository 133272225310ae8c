/*
 * Turns a JSON email object into an Email entity.
 */
package com.zalretia.data.db.controllers;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.data.db.models.Email;
import com.zalretia.util.DateHelper;

public class EmailController {

    Context context;

    public EmailController(Context context) {
        this.context = context;
    }

    /**
     * Only dateVerified may be JSON null and becomes null; every other key must be present and
     * non-null.
     */
    public Email fromJson(JsonObject jsonEmail) {
        Email email = new Email();
        email.setId(jsonEmail.get("id").getAsLong());
        email.setEmail(jsonEmail.get("email").getAsString());
        email.setVerified(jsonEmail.get("verified").getAsBoolean());
        email.setDateVerified(jsonEmail.get("dateVerified").isJsonNull() ? null : DateHelper.getDate(jsonEmail.get("dateVerified").getAsLong()));
        email.setDateCreated(DateHelper.getDate(jsonEmail.get("dateCreated").getAsLong()));
        email.setDateUpdated(DateHelper.getDate(jsonEmail.get("dateUpdated").getAsLong()));
        return email;
    }

}
