/*
 * Makes the create-organization screen's two server calls and routes their results back to the
 * view. Creating sends the form fields through the given OrgClient. A successful reply is parsed
 * into Organization, Avatar and OrgCollaborator records and stored in the local database, then the
 * new organization opens in ViewOrgActivity and the form screen finishes. Username checks go
 * through a RetrofitUserClient built in the constructor and report only whether the name is ok.
 * Each callback turns its progress indicator off before handling the outcome.
 */
package com.zalretia.org.createorg;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.AvatarController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.OrganizationDao;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.util.App;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ErrorHelper;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateOrgPresenter implements CreateOrgContract.UserActionsListener {

    /**
     * Used for string lookups, toasts and starting ViewOrgActivity from the success callback.
     */
    private Context context;
    private final OrgClient orgClient;
    private final UserClient userClient;
    private final CreateOrgContract.View view;
    private AppEvents appEvents;

    public CreateOrgPresenter(Context context, @NonNull CreateOrgContract.View createOrgView,
            OrgClient orgClient) {
        this.context = context;
        this.view = createOrgView;
        this.orgClient = orgClient;

        // Built here, unlike orgClient, which the caller passes in.
        this.userClient = new RetrofitUserClient(context);

        appEvents = new AppEvents(context);
    }

    @Override
    public void createOrganization(String username, String name, String description, String category){
        // Turned off again in both onResponse and onFailure, before any other handling.
        view.setProgressIndicator(true);
        orgClient.create(username, name, description, category, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);
                if (response.isSuccessful()) {
                    // The analytics event is sent only for a successful creation, tagged with the
                    // chosen category.
                    appEvents.sendCreateOrg(category);

                    // The body must hold an "organization" object and an "org_collaborator"
                    // object; the organization's id, date fields and avatar object are read from
                    // the first.
                    JsonObject organizationJson = response.body().getAsJsonObject("organization");

                    long dateCreatedTime = organizationJson.get("dateCreated").getAsLong();
                    long dateUpdatedTime = organizationJson.get("dateUpdated").getAsLong();

                    long orgId = organizationJson.get("id").getAsLong();
                    Date dateCreated = DateHelper.getDate(dateCreatedTime);
                    Date dateUpdated = DateHelper.getDate(dateUpdatedTime);

                    JsonObject jsonAvatar = organizationJson.getAsJsonObject("avatar");
                    Avatar avatar =  new AvatarController(null).fromJson(jsonAvatar);

                    JsonObject orgCollaboratorJson = response.body().getAsJsonObject("org_collaborator");

                    OrgCollaborator orgCollaborator = new OrgCollaborator();
                    orgCollaborator.setId(orgCollaboratorJson.get("id").getAsLong());
                    // The collaborator's organization id comes from the parsed organization, not
                    // from the collaborator JSON.
                    orgCollaborator.setOrganizationId(orgId);
                    orgCollaborator.setUserId(orgCollaboratorJson.get("userId").getAsLong());
                    orgCollaborator.setRole(orgCollaboratorJson.get("role").getAsString());
                    orgCollaborator.setActive(orgCollaboratorJson.get("active").getAsBoolean());
                    orgCollaborator.setDateCreated(DateHelper.getDate(
                            orgCollaboratorJson.get("dateCreated").getAsLong()));
                    orgCollaborator.setDateUpdated(DateHelper.getDate(
                            orgCollaboratorJson.get("dateUpdated").getAsLong()));


                    // A fresh Db is opened for these three inserts and closed right after them.
                    Db db = new Db();
                    OrganizationDao organizationDao = db.getDaoSession().getOrganizationDao();
                    Organization org = new Organization();
                    org.setId(orgId);
                    // Text fields are stored as the user submitted them; only the id, dates and
                    // avatar come from the server.
                    org.setUsername(username);
                    org.setName(name);
                    org.setDescription(description);
                    org.setCategory(category);
                    org.setDateCreated(dateCreated);
                    org.setDateUpdated(dateUpdated);
                    org.setAvatar(avatar);
                    organizationDao.insert(org);

                    db.getDaoSession().getAvatarDao().insert(avatar);
                    db.getDaoSession().getOrgCollaboratorDao().insert(orgCollaborator);
                    db.close();

                    App.showToastMessage(context, context.getString(R.string.organization_added_successfully));

                    // ViewOrgActivity receives the id, name and normal avatar link as extras, and
                    // then this form screen is finished.
                    Intent i = new Intent(context, ViewOrgActivity.class);
                    i.putExtra("orgId", org.getId());
                    i.putExtra("title", org.getName());
                    i.putExtra("avatar_link_normal", avatar.getLinkNormal());

                    context.startActivity(i);

                    view.finish();
                }
                else if (response.code() == 400) {
                    // A 400 reply carries error details that ErrorHelper turns into the shown
                    // message; any other unsuccessful status shows the generic connection message.
                    String message = ErrorHelper.getErrors(context, response);
                    view.showErrMessage(message);
                }
                else {
                    view.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
                // Network failures show the same message as unexpected status codes.
                view.showErrMessage(context.getString(R.string.unable_to_connect));
            }

        });
    }

    @Override
    public void checkUsername(final String username) {
        view.setUsernameProgressIndicator(true);

        userClient.checkUsername(username, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setUsernameProgressIndicator(false);

                // On an unsuccessful status only the spinner stops, and no icon is shown for the
                // username.
                if (response.isSuccessful()) {
                    // The reply's "message" field is read as an integer: the value 1 marks the
                    // username not ok and every other value marks it ok, so for example 0 gives
                    // ok.
                    int message = response.body().getAsJsonObject().get("message").getAsInt();
                    boolean ok = message != 1;
                    view.setUsernameOk(username, ok);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Failures likewise leave the status icon hidden, since turning progress on hid
                // it.
                view.setUsernameProgressIndicator(false);
            }
        });
    }

}
