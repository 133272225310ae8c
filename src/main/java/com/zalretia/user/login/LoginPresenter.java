/*
 * Handles a login request from the view: it shows progress, sends the credentials through the user
 * client and reacts to the reply in a callback. A successful reply is passed to App.runAsync,
 * which records the login event, stores the returned user and opens MainActivity. A 401 reply, any
 * other error status and a failed call each clear progress and show one of two error strings.
 * Account creation goes straight back to the view.
 */
package com.zalretia.user.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.controllers.UserController;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.util.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements LoginContract.UserActionsListener {

    private final LoginContract.View loginView;
    private final UserClient userClient;
    private final UserController userController;
    private Context context;
    private AppEvents appEvents;

    public LoginPresenter(Context context, @NonNull LoginContract.View loginView, UserClient userClient) {
        this.context = context;
        this.loginView = loginView;
        this.userClient = userClient;
        this.userController = new UserController(context);
        this.appEvents = new AppEvents(context);
    }

    @Override
    public void login(String username, String password) {

        // Progress is turned on before the request. Every failure path below turns it off, while
        // the success path leaves it on until the view finishes.
        loginView.setProgressIndicator(true);

        userClient.login(username, password, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    App.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            appEvents.sendLogin();

                            // The user is set up from the response body before navigation, so
                            // MainActivity starts only after setupUser has run.
                            userController.setupUser(response.body());

                            loginView.finish();
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else if (response.code() == 401) {
                    //Incorrect credentials
                    loginView.setProgressIndicator(false);
                    // A 401 status is treated as wrong credentials and gets its own message; any
                    // other non-success code falls through to the connection error below.
                    String message = context.getResources().getString(R.string.error_login);
                    loginView.showErrMessage(message);
                } else {
                    loginView.setProgressIndicator(false);
                    loginView.showErrMessage(context.getString(R.string.unable_to_connect));
                    //Could not connect to server

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures where no HTTP response arrived show the same connection message as a
                // non-401 error status.
                loginView.setProgressIndicator(false);
                loginView.showErrMessage(context.getString(R.string.unable_to_connect));
            }

        });
    }

    @Override
    public void createAccount() {
        loginView.showCreateAccount();

    }
}
