/*
 * Backs the home screen's username dialog with two server calls through RetrofitUserClient,
 * reporting results only through the MainContract.View methods. checkUsername wraps an
 * availability query in the username spinner and passes the queried name back, so the view can
 * ignore stale replies. submitUsername posts the chosen name and, on success, writes it into the
 * stored user before dismissing the dialog. Failures become error messages built from string
 * resources through the context.
 */
package com.zalretia.menu.main;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.DaoSession;
import com.zalretia.data.db.models.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainPresenter implements MainContract.UserActionsListener {

    /**
     * Used here only to look up string resources for error messages.
     */
    private final Context context;
    private final MainContract.View view;
    private final UserClient userClient;

    public MainPresenter(Context context, @NonNull MainContract.View view) {
        this.context = context;
        this.view = view;
        this.userClient = new RetrofitUserClient(context);
    }


    /**
     * Clears any old error and shows progress before the request; every callback path turns
     * progress off first.
     */
    @Override
    public void submitUsername(final long userId, final String username) {
        view.showErrMessage("");
        view.setProgressIndicator(true);

        userClient.submitUsername(username, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);

                if (response.isSuccessful()) {
                    // Set username success
                    Db db = new Db();
                    DaoSession daoSession = db.getDaoSession();
                    // Writes the accepted name into the stored user record with this id.
                    User user = daoSession.getUserDao().loadDeep(userId);
                    if (user != null) {
                        user.setUsername(username);

                        daoSession.getUserDao().update(user);

                        view.dismissSubmitUsernameDialog();
                    } else {
                        view.showErrMessage(context.getString(R.string.unable_to_connect));
                    }
                    db.close();
                } else {
                    // HTTP 400 is read as the name being taken; any other error status gets the
                    // generic connection message.
                    if (response.code() == 400) {
                        view.showErrMessage(context.getString(R.string.error_username_exists));
                    } else {
                        view.showErrMessage(context.getString(R.string.unable_to_connect));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
                view.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }

    /**
     * Only a successful response updates the status icon. An error status or a network failure
     * just hides the spinner, leaving the icon hidden as setUsernameProgressIndicator(true) left
     * it.
     */
    @Override
    public void checkUsername(final String username) {
        view.setUsernameProgressIndicator(true);

        userClient.checkUsername(username, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setUsernameProgressIndicator(false);

                if (response.isSuccessful()) {

                    // Success will mean the request is successful, but does not always mean the username is available
                    int message = response.body().getAsJsonObject().get("message").getAsInt();
                    // A message of 1 means the username is not available
                    boolean ok = message != 1;
                    view.setUsernameOk(username, ok);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setUsernameProgressIndicator(false);
            }
        });
    }

}
