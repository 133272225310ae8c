/*
 * Wraps the user-account endpoints of UserService behind the UserClient interface, using the
 * context inherited from AbstractClient. Each method builds a fresh UserService proxy through
 * ServiceGenerator, makes one Call and enqueues it, so the caller's Callback receives the result
 * asynchronously. Account creation, the username and email checks, login and social login build
 * the service without a token, while the other methods pass getAuthToken(). Methods that post
 * form-like data first copy their arguments into a HashMap that becomes the request body. Only the
 * search(String) overload runs synchronously and hands back the parsed body itself.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.ServiceGenerator;
import com.zalretia.conn.retrofit.services.UserService;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitUserClient extends AbstractClient implements UserClient {

    /**
     * Fixed value sent under "pushId" with account creation, login and social login, so every such
     * request from this client carries the same value.
     */
    private final String pushId = "1";
    /**
     * Sent under "platform" in the same three requests as pushId.
     */
    private final String platform = "android";

    public RetrofitUserClient(Context context)
    {
        super(context);
    }

    @Override
    public void createAccount(String userName, String email, String password, Callback<JsonObject> responseCallback)
    {
        // The map keys are the JSON field names the server reads, so renaming a key changes the
        // request contract. Null arguments are stored as-is, since HashMap accepts null values.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("username",userName);
        keyValues.put("email",email);
        keyValues.put("password",password);
        keyValues.put("pushId",pushId);
        keyValues.put("platform",platform);

        // This service is created without an auth token. A new proxy is built on each call, so
        // nothing is shared between requests.
        UserService service =
                ServiceGenerator.createService(UserService.class, context);

        Call<JsonObject> call = service.createAccount(keyValues);
        // enqueue returns immediately. Retrofit calls onResponse for any HTTP reply, error codes
        // included, and calls onFailure only for network or conversion errors.
        call.enqueue(responseCallback);
    }

    @Override
    public void checkUsername(String username, Callback<JsonObject> responseCallback)
    {
        UserService service =
                ServiceGenerator.createService(UserService.class, context);
        Call<JsonObject> call = service.checkUsername(username);
        call.enqueue(responseCallback);
    }

    @Override
    public void checkEmail(String email, Callback<JsonObject> responseCallback)
    {
        UserService service =
                ServiceGenerator.createService(UserService.class, context);
        Call<JsonObject> call = service.checkEmail(email);
        call.enqueue(responseCallback);
    }

    @Override
    public void login(String userName, String password, Callback<JsonObject> responseCallback) {

        // Login sends the same pushId and platform pair as account creation, but without an email
        // field.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("username",userName);
        keyValues.put("password",password);
        keyValues.put("pushId",pushId);
        keyValues.put("platform",platform);

        UserService service =
                ServiceGenerator.createService(UserService.class, context);

        Call<JsonObject> call = service.login(keyValues);
        call.enqueue(responseCallback);
    }

    @Override
    public void socialLogin(String providerName, String accessToken, Callback<JsonObject> responseCallback) {
        // Posts a provider name and access token in place of a password. The server route is
        // "sociallogin".
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("providerName",providerName);
        keyValues.put("accessToken",accessToken);
        keyValues.put("pushId",pushId);
        keyValues.put("platform",platform);

        UserService service =
                ServiceGenerator.createService(UserService.class, context);

        Call<JsonObject> call = service.socialLogin(keyValues);
        call.enqueue(responseCallback);
    }

    @Override
    public void logout(Callback<HashMap<String, String>>responseCallback) {
        // From logout onward, each method passes getAuthToken() to ServiceGenerator, so these
        // requests depend on a stored session token. The reply is converted into a
        // string-to-string map rather than a JsonObject.
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);

        Call<HashMap<String, String>> call = service.logout();
        call.enqueue(responseCallback);
    }

    @Override
    public void deactivate(Callback<HashMap<String, String>>responseCallback)
    {
        // Uses the same token-bearing setup as logout, but calls the "user/deactivate" route.
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);

        Call<HashMap<String, String>> call = service.deactivate();
        call.enqueue(responseCallback);
    }
    @Override
    public void getProfile(Callback<JsonObject> responseCallback) {

        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);

        Call<JsonObject> call = service.getProfile();
        call.enqueue(responseCallback);
    }

    @Override
    public void getUserProfile(long userId, Callback<JsonObject> responseCallback) {

        // The long userId is substituted into the "user/{id}" path.
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);

        Call<JsonObject> call = service.getUserProfile(userId);
        call.enqueue(responseCallback);
    }

    @Override
    public void updateProfile(String firstName, String lastName, String visibility, Callback<JsonObject> responseCallback) {
        // All three keys are always written, even when an argument is null, so any missing value
        // is carried in the map as null.
        HashMap<String,String> nameValues = new HashMap<>();
        nameValues.put("firstName",firstName);
        nameValues.put("lastName",lastName);
        nameValues.put("visibility",visibility);
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);
        Call<JsonObject> call = service.updateProfile(nameValues);
        call.enqueue(responseCallback);
    }

    @Override
    public void search(String pattern, Callback<JsonArray> responseCallback) {
        // Asynchronous variant. The pattern goes out as the "q" query parameter.
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);
        Call<JsonArray> call = service.search(pattern);
        call.enqueue(responseCallback);
    }

    @Override
    public JsonArray search(String pattern) throws IOException
    {
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);
        Call<JsonArray> call = service.search(pattern);
        // execute blocks the calling thread until the reply arrives, so it cannot run on Android's
        // main thread. Network errors surface as IOException.
        Response<JsonArray> response = call.execute();
        // Retrofit's body() is null for non-2xx responses, so callers get null rather than an
        // exception for server errors.
        return  response.body();
    }
    @Override
    public void getOrganizations(long userId,Callback<JsonArray> responseCallback)
    {
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);
        // The userId fills the path of "users/{userId}/organizations", and the reply is a JSON
        // array.
        Call<JsonArray> call = service.getOrganizations(userId);
        call.enqueue(responseCallback);
    }


    @Override
    public void forgotPassword(String usernameOrEmail, Callback<JsonObject> responseCallback)
    {
        HashMap<String, String> keyValues = new HashMap<>();
        // The single argument goes under the "username" key whether it holds a username or an
        // email address.
        keyValues.put("username",usernameOrEmail);

        // Unlike createAccount and login, this request is built with getAuthToken().
        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);
        Call<JsonObject> call = service.forgotPassword(keyValues);
        call.enqueue(responseCallback);
    }

    @Override
    public void submitUsername(String username, Callback<JsonObject> responseCallback)
    {
        HashMap<String, String> keyValues = new HashMap<>();
        // Sends the chosen username as a one-entry body to the PUT "users/username" route.
        keyValues.put("username",username);

        UserService service = ServiceGenerator.createService(UserService.class, getAuthToken(), context);
        Call<JsonObject> call = service.submitUsername(keyValues);
        call.enqueue(responseCallback);
    }





}
