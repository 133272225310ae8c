/*
 * Declares callback-based organization operations: create, load, update, delete, search, listing
 * its boards, and managing collaborators.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface OrgClient {
    void create(String username, String name, String description, String category, Callback<JsonObject> callback);

    void get(long id, Callback<JsonObject> callback);

    /**
     * Unlike create, update takes no username.
     */
    void update(long id, String name, String description, String category, Callback<JsonObject> callback);

    void delete(long id, Callback<JsonObject> callback);

    /**
     * start and limit page the search results, as in board search.
     */
    void search(String query, int start, int limit, Callback<JsonArray> callback);

    void getBoards(long id, Callback<JsonArray> callback);

    void getCollaborators(long id, Callback<JsonArray> callback);

    /**
     * One call serves both adding a collaborator and changing an existing collaborator's role;
     * activation is handled by the two separate methods below.
     */
    void addUpdateCollaborator(long id, long user, String role, Callback<JsonObject> callback);

    void activateCollaborator(long id, long user, Callback<JsonObject> callback);

    void deactivateCollaborator(long id, long user, Callback<JsonObject> callback);
}
