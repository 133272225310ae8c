/*
 * Sends the deactivate request and reports the result through the view. The progress indicator
 * goes on before the call. On success, App.logout runs through App.runAsync; any other outcome
 * shows the generic connection message. The activity supplies strings and is passed to logout.
 */
package com.zalretia.user.deactivate;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.util.App;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeactivatePresenter implements DeactivateContract.UserActionsListener {

    private final DeactivateContract.View deactivateView;
    private final UserClient userClient;
    private Activity activity;

    public DeactivatePresenter(Activity activity, @NonNull DeactivateContract.View deactivateView, UserClient userClient) {

        this.activity = activity;
        this.deactivateView = deactivateView;
        this.userClient = userClient;
    }

    public void deactivate() {

        deactivateView.setProgressIndicator(true);
        // The reply is typed as a string map, but its body is never read; only the status matters.
        userClient.deactivate(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                if (response.isSuccessful()) {
                    App.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            // Logout runs before the indicator is cleared, so progress stays
                            // visible until logout returns.
                            App.logout(activity);
                            deactivateView.setProgressIndicator(false);
                        }
                    });
                } else {
                    // Every non-2xx status, including 4xx, gets the same connection message as a
                    // network failure.
                    deactivateView.showErrMessage(activity.getString(R.string.unable_to_connect));
                    deactivateView.setProgressIndicator(false);
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                deactivateView.setProgressIndicator(false);
                deactivateView.showErrMessage(activity.getString(R.string.unable_to_connect));
            }
        });


    }
}
