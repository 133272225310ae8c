/*
 * Declares the user-account operations that RetrofitUserClient implements over HTTP. Every method
 * except one search overload is asynchronous and delivers its result to a Retrofit Callback typed
 * with the expected JSON shape. Two search methods share a name and differ only in whether they
 * block.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Callback;

public interface UserClient {

    void createAccount(String username, String email, String password, Callback<JsonObject> responseCallback);
    void checkUsername(String username, Callback<JsonObject> responseCallback);

    void checkEmail(String email, Callback<JsonObject> responseCallback);

    void login(String username, String password, Callback<JsonObject> responseCallback);

    void socialLogin(String providerName, String accessToken, Callback<JsonObject> responseCallback);

    /**
     * The logout and deactivate replies are typed as string maps, not JsonObject, matching
     * UserService.
     */
    void logout(Callback<HashMap<String, String>>responseCallback);

    void deactivate(Callback<HashMap<String, String>>responseCallback);

    void getProfile(Callback<JsonObject> responseCallback);

    void getUserProfile(long userId, Callback<JsonObject> responseCallback);

    void updateProfile(String firstName, String lastName, String visibility, Callback<JsonObject> responseCallback);

    void search(String pattern, Callback<JsonArray> responseCallback);

    /**
     * Blocking overload: returns the parsed array directly and throws IOException on network
     * failure, so it must be called off the main thread.
     */
    JsonArray search(String pattern) throws IOException;

    void getOrganizations(long userId,Callback<JsonArray> responseCallback);
    void forgotPassword(String usernameOrEmail, Callback<JsonObject> responseCallback);
    void submitUsername(String username, Callback<JsonObject> responseCallback);
}
