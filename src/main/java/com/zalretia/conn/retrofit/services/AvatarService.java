/*
 * Describes a multipart POST that uploads an avatar file together with id and type text parts.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Defines the avatar service
 */
public interface AvatarService
{

    /**
     * The avatarId goes into the URL path, while the separate "id" part is sent inside the
     * multipart body. Both are supplied independently by the caller.
     */
    @Multipart
    @POST("avatar/{avatarId}")
    Call<JsonObject> uploadAvatar(@Part("id") RequestBody id,
                                  @Part("type") RequestBody type,
                                  @Part MultipartBody.Part file,
                                  @Path("avatarId") long avatarId);

}
