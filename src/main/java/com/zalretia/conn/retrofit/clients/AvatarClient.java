/*
 * Declares a callback-based upload of avatar image bytes for an entity of the given type.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface AvatarClient {
    void uploadAvatar(long avatarId, long id, String type, byte[] byteArray, Callback<JsonObject> callback);
}
