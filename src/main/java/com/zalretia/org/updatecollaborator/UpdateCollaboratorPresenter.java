/*
 * Turns the screen's actions into OrgClient requests and reports the results back through the view
 * and toasts. A role update shows progress until the response or failure arrives, then puts any
 * error text on the view. Activation changes first check for a network, update the view before
 * sending the request, and undo that update when the request does not succeed. The context
 * supplies strings and toasts, and the client is built from it once, in the constructor.
 */
package com.zalretia.org.updatecollaborator;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.util.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateCollaboratorPresenter implements UpdateCollaboratorContract.UserActionsListener {

    private final UpdateCollaboratorContract.View view;
    private final OrgClient orgClient;
    private Context context;

    public UpdateCollaboratorPresenter(Context context,
                                       @NonNull UpdateCollaboratorContract.View view) {
        this.context = context;
        this.orgClient = new RetrofitOrgClient(context);
        this.view = view;
    }

    /**
     * Progress turns on before the request and off in both callbacks, so it ends however the call
     * completes. On success only a toast is shown and the view is left as it is.
     */
    @Override public void updateCollaborator(long orgId, long userId, String role) {
        view.setProgressIndicator(true);
        orgClient.addUpdateCollaborator(orgId, userId,  role, new Callback<JsonObject>() {
            @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);
                if (response.isSuccessful()) {
                    String msg = context.getString(R.string.collaborator_updated_successfully);
                    App.showToastMessage(context, msg);
                } else {
                    // A 403 reports missing permission. Any other unsuccessful code, such as 500,
                    // is shown as a connection problem.
                    if (response.code() == 403)
                        view.setErrorMessage(context.getString(R.string.sorry_permission_denied));
                    else view.setErrorMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
                view.setErrorMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }

    @Override public void activateCollaborator(long orgId, long userId) {
        // When offline, no request is sent and the view keeps its current state; only a toast is
        // shown.
        if (App.isNetworkAvailable(context)) {
            // The UI switches to active before the request is sent. An unsuccessful response or a
            // failed request switches it back and shows a toast saying why. A successful response
            // needs no further change.
            view.setDeactivate();
            orgClient.activateCollaborator(orgId, userId, new Callback<JsonObject>() {
                @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!response.isSuccessful()) {
                        // Both branches undo the earlier setDeactivate. Only the toast text
                        // depends on whether the code is 403.
                        if (response.code() == 403) {
                            view.setActivate();
                            App.showToastMessage(context, context.getString(R.string.sorry_permission_denied));
                        } else {
                            view.setActivate();
                            App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                        }
                    }
                }

                @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                    view.setActivate();
                    App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                }
            });
        } else App.showToastMessage(context, context.getString(R.string.no_internet_connection));
    }

    @Override public void deactivateCollaborator(long orgId, long userId) {
        // Offline handling matches activateCollaborator: a toast is shown and the view is not
        // changed.
        if (App.isNetworkAvailable(context)) {
            // This mirrors activateCollaborator. The UI shows deactivated first and is switched
            // back on an unsuccessful response or a failed request.
            view.setActivate();
            orgClient.deactivateCollaborator(orgId, userId, new Callback<JsonObject>() {
                @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!response.isSuccessful()) {
                        // Every failure path calls setDeactivate, which restores status "active"
                        // on the activity, so the next click tries deactivation again.
                        if (response.code() == 403) {
                            view.setDeactivate();
                            App.showToastMessage(context, context.getString(R.string.sorry_permission_denied));
                        } else {
                            view.setDeactivate();
                            App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                        }
                    }
                }

                @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                    view.setDeactivate();
                    App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                }
            });
        } else App.showToastMessage(context, context.getString(R.string.no_internet_connection));
    }
}
