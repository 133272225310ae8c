/*
 * Sends the add-collaborator request through the org client and turns its outcome into view
 * updates. Progress is shown before the call and hidden on every outcome. Success sends an
 * analytics event, shows a toast and closes the screen. A 403 shows permission-denied text, and
 * any other error status or failed call shows the unable-to-connect message.
 */
package com.zalretia.org.addcollaborator;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.util.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCollaboratorPresenter implements AddCollaboratorContract.UserActionsListener {

    /**
     * Used for string lookups and toasts, and to build the org client and analytics helper.
     */
    private Context context;
    private final AddCollaboratorContract.View view;
    private final OrgClient orgClient;

    private AppEvents appEvents;

    public AddCollaboratorPresenter(Context context, @NonNull AddCollaboratorContract.View view) {
        this.context = context;
        orgClient = new RetrofitOrgClient(context);
        this.view = view;
        appEvents = new AppEvents(context);
    }

    @Override
    public void addCollaborator(final long orgId, final long collaboratorId, final String role) {
        view.setProgressIndicator(true);
        // The result arrives later in one of the two callbacks below, which both end the progress
        // state first.
        orgClient.addUpdateCollaborator(orgId, collaboratorId, role, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);
                // In Retrofit, isSuccessful means a 2xx status code.
                if (response.isSuccessful()) {
                    appEvents.sendAddCollaborator(role);

                    App.showToastMessage(context, context.getString(R.string.collaborator_added_successfully));
                    view.finish();
                }else {
                    // 403 is the only status given its own message; a 404 or 500, for example,
                    // falls through to unable-to-connect.
                    if(response.code() == 403){
                        view.setErrorMessage(context.getString(R.string.sorry_permission_denied));
                    }else {
                        view.setErrorMessage(context.getString(R.string.unable_to_connect));
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
                view.setErrorMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }
}
