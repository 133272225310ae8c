/*
 * Serves ViewOrgActivity. It reads the local organization and deletes an organization first on the
 * server and then locally. deleteOrg shows progress, calls OrgClient.delete, and only after a
 * successful response removes the local record through App.runAsync. The view then closes or shows
 * an error. Every path switches progress off again.
 */
package com.zalretia.org.vieworg;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.OrgController;
import com.zalretia.data.db.models.Organization;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.ErrorHelper;
import com.zalretia.util.ThrowableRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewOrgPresenter implements ViewOrgContract.UserActionsListener {
    private Context context;
    private final ViewOrgContract.View viewOrgView;
    private final OrgClient orgClient;
    private OrgController orgController;

    public ViewOrgPresenter(Context context, @NonNull ViewOrgContract.View viewOrgView) {
        this.context = context;
        this.viewOrgView = viewOrgView;
        // The client and controller are built here rather than passed in, so this presenter always
        // uses RetrofitOrgClient.
        orgClient = new RetrofitOrgClient(context);
        orgController = new OrgController();
    }

    @Override
    public void deleteOrg(final Organization organization) {
        viewOrgView.setProgressIndicator(true);
        orgClient.delete(organization.getId(), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // App.runAsync gets three parts: the local delete, a completion step that
                    // closes the screen, and a ThrowableRunnable that reports failure.
                    App.runAsync(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The Db is closed in finally, so it is released even if the
                                    // refresh or delete throws.
                                    Db db = new Db();
                                    try {
                                        // Reloads the entity's state before it is passed to an
                                        // OrgController built on this same Db.
                                        db.getDaoSession().getOrganizationDao().refresh(organization);
                                        OrgController orgController = new OrgController(db);
                                        orgController.delete(organization);
                                    } finally {
                                        db.close();
                                    }
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Progress is hidden on the success path only once the local
                                    // delete is done, so the dialog covers the whole operation.
                                    viewOrgView.setProgressIndicator(false);
                                    String message = context.getResources().getString(R.string.org_deleted);
                                    App.showToastMessage(context, message);
                                    viewOrgView.finish();
                                }
                            }, new ThrowableRunnable() {
                                @Override
                                public void run(Throwable throwable) {
                                    // A local failure logs the throwable and shows a fixed toast;
                                    // the screen stays open even though the server deletion
                                    // already went through.
                                    AppLogger.e("ViewOrgPresenter", throwable.getMessage(), throwable);
                                    viewOrgView.setProgressIndicator(false);
                                    String message = "Sorry, something went wrong while deleting organization";
                                    App.showToastMessage(context, message);
                                }
                            });
                } else if (response.code() == 400) {
                    viewOrgView.setProgressIndicator(false);
                    String message = ErrorHelper.getErrors(context, response);
                    viewOrgView.showErrMessage(message);
                } else {
                    viewOrgView.setProgressIndicator(false);
                    viewOrgView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A request that never got a response shows the same generic connection message.
                viewOrgView.setProgressIndicator(false);
                viewOrgView.showErrMessage(context.getString(R.string.unable_to_connect));

            }
        });
    }

    @Override
    public Organization loadOrgLocal(long orgId) {
        return orgController.load(orgId);
    }
}
