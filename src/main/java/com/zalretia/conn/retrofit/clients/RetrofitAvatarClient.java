/*
 * Implements AvatarClient by packaging the id, the entity type and the image bytes as multipart
 * parts. It then enqueues an AvatarService upload built with the current auth token, along with
 * avatarId, and the callback receives the outcome.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.AvatarService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitAvatarClient extends AbstractClient implements AvatarClient {
    public RetrofitAvatarClient(Context context) {
        super(context);
    }

    @Override
    public void uploadAvatar(long avatarId, long id, String type, byte[] byteArray, Callback<JsonObject> callback) {
        // Each scalar field goes out as its own text part; id is converted to its decimal string,
        // so 42 is sent as "42".
        RequestBody requestId =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), String.valueOf(id));

        RequestBody requestType =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), type);

        // The whole byte array is held in memory and sent as it is, with no resizing or
        // compression here.
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"),
                        byteArray
                );


        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("avatar", "avatar.jpg", requestFile);


        // The service is built per upload with the token current at that moment.
        AvatarService client = ServiceGenerator.createService(AvatarService.class, getAuthToken(), context);
        Call<JsonObject> call = client.uploadAvatar(requestId, requestType, body, avatarId);
        call.enqueue(callback);
    }
}
