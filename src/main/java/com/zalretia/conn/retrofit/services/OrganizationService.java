/*
 * Maps the organization endpoints: creation, update, paged search, lookup, collaborator listing
 * and management, boards listing and deletion.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the organization service
 */
public interface OrganizationService
{

    @POST("organizations/new")
    Call<JsonObject> create(@Body HashMap<String, String> values);

    /**
     * The body map comes before the path id, which Retrofit does not care about.
     */
    @PUT("organizations/{id}")
    Call<JsonObject> update(@Body HashMap<String, String> values, @Path("id") long organizationId);

    /**
     * Paged search with the same "q", "start" and "limit" parameters as board search.
     */
    @GET("organizations/search")
    Call<JsonArray> search(@Query("q") String pattern, @Query("start") int start, @Query("limit") int limit);

    @GET("organizations/{id}")
    Call<JsonObject> get(@Path("id") long id);

    @GET("organizations/{id}/collaborators")
    Call<JsonArray> getCollaborators(@Path("id") long id);

    @GET("organizations/{id}/boards")
    Call<JsonArray> getBoards(@Path("id") long id);

    /**
     * A single POST either adds or updates a collaborator. Which one happens is decided by the
     * server from the body values.
     */
    @POST("organizations/{id}/collaborators")
    Call<JsonObject> addUpdateCollaborator(@Body HashMap<String, String> collaboratorValues,
                                           @Path("id") long organizationId);

    /**
     * Deactivation and activation differ only in the last path segment. Both are PUTs without a
     * body.
     */
    @PUT("organizations/{id}/collaborators/{collaboratorId}/deactivate")
    Call<JsonObject> deactivateCollaborator(@Path("id") long organizationId, @Path("collaboratorId") long collaboratorId);


    @PUT("organizations/{id}/collaborators/{collaboratorId}/activate")
    Call<JsonObject> activateCollaborator(@Path("id") long organizationId, @Path("collaboratorId") long collaboratorId);

    @DELETE("organizations/{id}")
    Call<JsonObject> delete(@Path("id") long organizationId);

}
