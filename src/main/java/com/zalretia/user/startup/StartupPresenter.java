/*
 * Signs the user in with a social provider's access token and turns the server's reply into either
 * a move to the main screen or an error message. socialLogin shows progress and sends the token. A
 * successful reply is stored as the user, then the view is finished, MainActivity started and a
 * login event recorded. A 400 reply is read for a known error code, and every other failure hides
 * progress and shows the default login-failed text.
 */
package com.zalretia.user.startup;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.controllers.UserController;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.util.App;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StartupPresenter implements StartupContract.UserActionsListener {

    private final StartupContract.View view;
    private final UserClient userClient;
    private final UserController userController;
    private Context context;

    public StartupPresenter(Context context, @NonNull StartupContract.View startupView) {
        this.context = context;
        view = startupView;
        userClient = new RetrofitUserClient(context);
        userController = new UserController(context);
    }

    @Override
    public void socialLogin(final String providerName, String accessToken) {
        view.setProgressIndicator(true);

        userClient.socialLogin(providerName, accessToken, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    App.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            // The user is set up from the body before the view is finished and the
                            // main screen started, all inside the same runnable.
                            userController.setupUser(response.body());

                            view.finish();
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);

                            new AppEvents(context).sendSocialLogin(providerName);
                        }
                    });

                } else if (response.code() == 400) {

                    view.setProgressIndicator(false);
                    String message = context.getString(R.string.login_failed);

                    JsonParser parser = new JsonParser();
                    try {
                        // The error body is a stream that can be read only once, so it is turned
                        // into a string a single time here.
                        JsonElement json = parser.parse(response.errorBody().string());
                        JsonObject jsonObject = json.getAsJsonObject();
                        // Example: an error body of {"code": 5} gives the email-exists message and
                        // {"code": 25} the email-access message. Any other number leaves the
                        // default login-failed text.
                        int code = jsonObject.get("code").getAsInt();

                        if (code == 5) {
                            message = "Email already exists. Please try using another account";

                        } else if (code == 25) {
                            message = "Unable to access your email address. " +
                                    "Please try using another account";
                        }
                    } catch (IOException | RuntimeException e) {
                        // A body that is not JSON, or has no numeric code, keeps the default.
                    }

                    view.showErrorMessage(message);

                } else {
                    view.setProgressIndicator(false);
                    String message = context.getString(R.string.login_failed);
                    view.showErrorMessage(message);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network error, or a reply that could not be turned into a JsonObject, ends
                // here with the same default message as an unknown status.
                view.setProgressIndicator(false);
                String message = context.getString(R.string.login_failed);
                view.showErrorMessage(message);
            }
        });
    }
}
