/*
 * Logs the user out from the settings screen. It shows a blocking progress dialog, asks the server
 * through a UserClient to log out, and on success or a 401 reply clears the local session with
 * App.logout and confirms with a toast. Other error codes and network failures only dismiss the
 * dialog and show a connection error.
 */
package com.zalretia.settings;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.util.App;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsPresenter implements SettingsContract.UserActionsListener {

    private UserClient userClient;
    /**
     * Here the context is the settings activity; it has to be able to host dialogs, because logout
     * builds one on it.
     */
    private Context context;

    public SettingsPresenter(Context context) {
        this.context = context;

        // The client is created once per presenter and reused for every logout call.
        userClient = new RetrofitUserClient(this.context);
    }

    @Override
    public void logout() {
        // autoDismiss(false) and cancelable(false) keep this indeterminate dialog on screen until
        // a callback dismisses it, so every path below must call dismiss.
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.logging_out)
                .content(R.string.please_wait)
                .autoDismiss(false)
                .cancelable(false)
                .progress(true, 0)
                .show();

        userClient.logout(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                // A 401 counts as already logged out. For example, a 200 or a 401 goes on to local
                // logout, while a 500 or 404 stops here and the user stays signed in.
                if ((!response.isSuccessful()) && (!(response.code() == 401))) {
                    dialog.dismiss();
                    App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                    return;
                }

                // Local logout runs through App.runAsync; the dialog is dismissed only after
                // App.logout returns.
                App.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        App.logout(context);
                        dialog.dismiss();
                        App.showToastMessage(context, context.getString(R.string.logout_successful));
                    }
                });
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                // A network or parsing failure ends here with no local logout.
                dialog.dismiss();
                App.showToastMessage(context, context.getString(R.string.unable_to_connect));
            }
        });
    }
}
