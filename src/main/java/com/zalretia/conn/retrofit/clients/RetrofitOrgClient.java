/*
 * Manages organizations and their collaborators: create, fetch, update, delete, search, and list
 * boards and collaborators, plus changes to a collaborator's role or active state. Methods with
 * several text fields pack them into a string map, and the rest pass ids straight through. Every
 * method gets an OrganizationService with the current auth token and enqueues a single
 * asynchronous call. Single records come back as JsonObject and lists as JsonArray, only through
 * the callback.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.OrganizationService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitOrgClient extends AbstractClient implements OrgClient {

    public RetrofitOrgClient(Context context){
        super(context);
    }

    @Override
    public void create(String username, String name, String description, String category, Callback<JsonObject> callback) {
        // The username is sent only on create; update builds the same map without it and takes no
        // username argument, so this client never changes it.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("username", username);
        keyValues.put("name", name);
        keyValues.put("description", description);
        keyValues.put("category", category);

        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonObject> call = service.create(keyValues);
        call.enqueue(callback);
    }

    @Override
    public void get(long orgId, Callback<JsonObject> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonObject> call = service.get(orgId);
        call.enqueue(callback);
    }

    @Override
    public void update(long orgId, String name, String description, String category, Callback<JsonObject> callback) {
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("name", name);
        keyValues.put("description", description);
        keyValues.put("category", category);

        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        // Here the map comes before the id, unlike get and delete, following the parameter order
        // of OrganizationService.update.
        Call<JsonObject> call = service.update(keyValues, orgId);
        call.enqueue(callback);
    }

    @Override
    public void delete(long orgId, Callback<JsonObject> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonObject> call = service.delete(orgId);
        call.enqueue(callback);
    }

    @Override
    public void search(String keyword, int start, int limit, Callback<JsonArray> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        // keyword, start and limit are forwarded unchecked; an empty keyword or a zero limit
        // reaches the service as given.
        Call<JsonArray> call = service.search(keyword, start, limit);
        call.enqueue(callback);
    }

    @Override
    public void getBoards(long orgId, Callback<JsonArray> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonArray> call = service.getBoards(orgId);
        call.enqueue(callback);
    }

    @Override
    public void addUpdateCollaborator(long orgId, long collaboratorId, String collaboratorRole, Callback<JsonObject> callback) {
        HashMap<String, String> keyValues = new HashMap<>();
        // The collaborator id goes out under the key "newCollaboratorUserId" as decimal text, so 7
        // becomes "7"; the role string is forwarded without checking its value.
        keyValues.put("newCollaboratorUserId", String.valueOf(collaboratorId));
        keyValues.put("role", collaboratorRole);

        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonObject> call = service.addUpdateCollaborator(keyValues, orgId);
        call.enqueue(callback);
    }

    @Override
    public void activateCollaborator(long orgId, long collaboratorId, Callback<JsonObject> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        // Activate and deactivate send no body, only the organization id and collaborator id, in
        // the same order as the method's own arguments.
        Call<JsonObject> call = service.activateCollaborator(orgId, collaboratorId);
        call.enqueue(callback);
    }

    @Override
    public void deactivateCollaborator(long orgId, long collaboratorId, Callback<JsonObject> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonObject> call = service.deactivateCollaborator(orgId, collaboratorId);
        call.enqueue(callback);
    }

    @Override
    public void getCollaborators(long orgId, Callback<JsonArray> callback) {
        OrganizationService service = ServiceGenerator.createService(OrganizationService.class, getAuthToken(), context);
        Call<JsonArray> call = service.getCollaborators(orgId);
        call.enqueue(callback);
    }

}
