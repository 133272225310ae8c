/*
 * Sends a password-reset request for the entered name and maps the outcome to the view. A 2xx
 * status shows the success notice and a 404 shows the not-found text. Any other status or a
 * network failure shows the connection message.
 */
package com.zalretia.user.forgotpassword;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.UserClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordPresenter implements ForgotPasswordContract.UserActionsListener {

    private final ForgotPasswordContract.View view;
    private final UserClient userClient;
    private Activity activity;

    public ForgotPasswordPresenter(Activity activity, @NonNull ForgotPasswordContract.View view, UserClient userClient) {

        this.activity = activity;
        this.view = view;
        this.userClient = userClient;
    }

    public void forgotPassword(String username) {
        // Clears the previous text first so an old error or success notice is not left while the
        // new request runs.
        view.showErrMessage("");
        view.setProgressIndicator(true);

        userClient.forgotPassword(username, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The indicator goes off before any message in every response branch.
                view.setProgressIndicator(false);
                if(response.isSuccessful()) {
                    view.showSuccessMessage();
                }
                else {
                    // For example, a 404 shows username_email_not_found, while a 401 or 500 falls
                    // to unable_to_connect.
                    if(response.code() == 404)
                        view.showErrMessage(activity.getString(R.string.username_email_not_found));
                    else
                        view.showErrMessage(activity.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
                view.showErrMessage(activity.getString(R.string.unable_to_connect));
            }
        });
    }
}
