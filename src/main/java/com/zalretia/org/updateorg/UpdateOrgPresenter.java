/*
 * Sends organization edits to the server and mirrors them into the local database. updateOrg shows
 * progress, calls OrgClient.update, and in the callback either saves the new fields locally and
 * closes the view, or shows an error. loadOrg reads the local record through OrgController.
 */
package com.zalretia.org.updateorg;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.OrgController;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.OrganizationDao;
import com.zalretia.util.App;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ErrorHelper;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateOrgPresenter implements UpdateOrgContract.UserActionsListener {
    private Context context;
    private final UpdateOrgContract.View updateOrgView;
    private final OrgClient orgClient;
    private final OrgController orgController;

    public UpdateOrgPresenter(Context context,@NonNull UpdateOrgContract.View updateOrgView, OrgClient orgClient, OrgController orgController) {
        this.context = context;
        this.updateOrgView = updateOrgView;
        this.orgClient = orgClient;
        this.orgController = orgController;
    }

    @Override
    public void updateOrg(final long orgId, final String name, final String description, final String category) {
        updateOrgView.setProgressIndicator(true);
        orgClient.update(orgId, name, description, category, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                updateOrgView.setProgressIndicator(false);
                // The local row is changed only after the server accepts the edit, so the stored
                // record does not get ahead of the server.
                if (response.isSuccessful()) {
                    // The server's "dateUpdated" field is a long; DateHelper turns it into the
                    // Date saved on the record.
                    long dateUpdatedTime = response.body().get("dateUpdated").getAsLong();
                    Date dateUpdated = DateHelper.getDate(dateUpdatedTime);
                    // Opens a separate Db for this write and closes it after the update.
                    Db db = new Db();
                    OrganizationDao organizationDao = db.getDaoSession().getOrganizationDao();
                    // Reloads the row by id and copies in the values sent to the server, rather
                    // than using the activity's copy.
                    Organization org = organizationDao.load(orgId);
                    org.setName(name);
                    org.setDescription(description);
                    org.setCategory(category);
                    org.setDateUpdated(dateUpdated);
                    organizationDao.update(org);
                    db.close();
                    App.showToastMessage(context, context.getString(R.string.organization_updated_successfully));
                    updateOrgView.finish();
                } else if (response.code() == 400) {
                    String message = ErrorHelper.getErrors(context, response);
                    updateOrgView.showErrMessage(message);
                } else {
                    updateOrgView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                updateOrgView.setProgressIndicator(false);
                updateOrgView.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }

    @Override
    public Organization loadOrg(long orgId) {
        return orgController.load(orgId);
    }
}
