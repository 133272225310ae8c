/*
 * Sends the edited profile to the server and mirrors an accepted change into the local database.
 * The progress indicator is switched on before the request and switched off first in every
 * callback path. On success the stored user of the current session gets the new names, visibility
 * and the server's dateUpdated, then the view is closed. Failures leave the screen open with a
 * message.
 */
package com.zalretia.user.updateprofile;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Session;
import com.zalretia.data.db.models.User;
import com.zalretia.data.db.models.UserDao;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ErrorHelper;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProfilePresenter implements UpdateProfileContract.UserActionsListener
{
    private Context context;
    private final UpdateProfileContract.View updateProfileView;
    private final UserClient userClient;

    public UpdateProfilePresenter(Context context, @NonNull UpdateProfileContract.View updateProfileView)
    {
        this.context = context;
        this.updateProfileView = updateProfileView;

        userClient = new RetrofitUserClient(context);
    }

    @Override
    public void updateProfile(final String firstName, final String lastName, final String visibility)
    {
        updateProfileView.setProgressIndicator(true);

        userClient.updateProfile(firstName, lastName, visibility, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                updateProfileView.setProgressIndicator(false);

                if (response.isSuccessful()) {
                    // The response body must carry dateUpdated as a number; DateHelper turns it
                    // into the stored user's update time.
                    long dateUpdatedTime = response.body().get("dateUpdated").getAsLong();
                    Date dateUpdated = DateHelper.getDate(dateUpdatedTime);

                    Db db = new Db();
                    Session session = db.getSession();
                    UserDao userDao = db.getDaoSession().getUserDao();
                    // Loads the row of the session's user, the same one the activity showed, so
                    // the local copy matches what the server accepted.
                    User user = userDao.load(session.getUserId());

                    user.setFirstName(firstName);
                    user.setLastName(lastName);
                    user.setVisibility(visibility);
                    user.setDateUpdated(dateUpdated);

                    userDao.update(user);

                    db.close();
                    updateProfileView.finish();
                } else if (response.code() == 400) {
                    String message = ErrorHelper.getErrors(context, response);
                    updateProfileView.showErrMessage(message);
                } else {
                    updateProfileView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                updateProfileView.setProgressIndicator(false);
                // To the user, a network error looks the same as a failure status other than 400.
                updateProfileView.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }
}
