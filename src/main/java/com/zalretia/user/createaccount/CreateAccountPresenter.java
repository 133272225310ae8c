/*
 * Drives the sign-up screen by turning on a progress indicator in the view, calling the
 * UserClient, and reporting the outcome from the Retrofit callback. A successful sign-up sends an
 * analytics event, saves a "new_account" preference, sets up the local user from the response
 * body, then opens MainActivity and finishes the view. The username and email checks read an
 * integer "message" field from the reply and pass a valid or invalid verdict back together with
 * the checked value. The context is shared by every path for strings, the user controller,
 * analytics and starting MainActivity.
 */
package com.zalretia.user.createaccount;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.controllers.UserController;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.preferences.AppPreferences;
import com.zalretia.util.App;
import com.zalretia.util.ErrorHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateAccountPresenter implements CreateAccountContract.UserActionsListener{

    private final CreateAccountContract.View createAccountView;
    private final UserClient userClient;
    private final UserController userController;
    private AppEvents appEvents;
    private Context context;

    public CreateAccountPresenter(Context context, @NonNull CreateAccountContract.View createAccountView, UserClient userClient) {

        this.context = context;
        this.createAccountView = createAccountView;
        this.userClient = userClient;
        // Both helpers are built from the same context here, so each presenter owns its own
        // UserController and AppEvents.
        this.userController = new UserController(context);
        this.appEvents = new AppEvents(context);
    }

    /**
     * The indicator stays on until a callback clears it, except on success, where the view is
     * finished instead.
     */
    public void createAccount(String username, String email, String password) {

        createAccountView.setProgressIndicator(true);

        userClient.createAccount(username, email, password, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Any 2xx status; the follow-up work is handed to App.runAsync, which stores the
                // user before MainActivity is launched and the view is finished.
                if(response.isSuccessful()) {
                    App.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            appEvents.sendCreateAccount();

                            AppPreferences.put("new_account", true);
                            userController.setupUser(response.body());

                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                            createAccountView.finish();
                        }
                    });
                }
                else if(response.code() == 400) {
                    // A 400 means the server rejected the input, so ErrorHelper builds the message
                    // from the response instead of using the generic connection text.
                    createAccountView.setProgressIndicator(false);

                    String message = ErrorHelper.getErrors(context, response);

                    createAccountView.showErrMessage(message);
                }
                else {
                    // Any other status, such as 500, unblocks the form with the connection
                    // message.
                    createAccountView.setProgressIndicator(false);
                    createAccountView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // No HTTP response at all, so this gets the same connection message as an
                // unexpected status.
                createAccountView.setProgressIndicator(false);
                createAccountView.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }

    /**
     * Makes no request and only asks the view to switch to login.
     */
    public void login(){
        createAccountView.showLogin();
    }

    /**
     * The username is final so the callback can return it with the verdict, which lets the view
     * match each answer to the value it checked.
     */
    public void checkUsername(final String username){
        createAccountView.setUsernameProgressIndicator(true);

        userClient.checkUsername(username, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The indicator is cleared before the status check, so it goes off for every
                // response.
                createAccountView.setUsernameProgressIndicator(false);
                if(response.isSuccessful()) {
                    // For example, {"message":1} gives msg 1 and validUsername false, while
                    // {"message":0} or any other integer leaves it true.
                    int msg = response.body().getAsJsonObject().get("message").getAsInt();

                    boolean validUsername = true;

                    if(msg == 1) {
                        validUsername = false;
                    }

                    // Non-2xx responses skip this, so the view gets no verdict for them.
                    createAccountView.setUsernameOk(username, validUsername);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure only clears the indicator and shows no message.
                createAccountView.setUsernameProgressIndicator(false);
            }
        });
    }

    /**
     * Follows the same flow as checkUsername, using the email field and its own indicator.
     */
    public void checkEmail(final String email){
        createAccountView.setEmailProgressIndicator(true);

        userClient.checkEmail(email, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                createAccountView.setEmailProgressIndicator(false);
                if(response.isSuccessful()) {
                    // A message of 1 marks the email as not usable, and any other integer leaves
                    // validEmail true.
                    int msg = response.body().getAsJsonObject().get("message").getAsInt();

                    boolean validEmail = true;

                    if(msg == 1) {
                        validEmail = false;
                    }

                    createAccountView.setEmailOk(email, validEmail);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                createAccountView.setEmailProgressIndicator(false);
            }
        });
    }

}
