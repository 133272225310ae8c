/*
 * Fetches a user's organizations through the user client and turns the JSON array into OrgItem
 * rows for the view. Each request turns the progress indicator on first and, on every outcome, off
 * again before exactly one of listLoadedOrgs, setForbidden or setError is called. A 403 status is
 * handled as private content, apart from other failures.
 */
package com.zalretia.user.userorganizations;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.menu.orgs.OrgItem;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserOrganizationsPresenter implements UserOrganizationsContract.UserActionsListener {

    @NonNull
    private final UserOrganizationsContract.View view;

    private final Context context;

    private final UserClient client;

    public UserOrganizationsPresenter(Context context, @NonNull UserOrganizationsContract.View view) {
        this.context = context;
        this.view = view;

        // The client is built from the context passed in, which the fragment supplies as its
        // activity.
        client = new RetrofitUserClient(context);
    }

    @Override
    public void loadUserOrganizations(long userId) {

        view.setProgressIndicator(true);

        client.getOrganizations(userId, new Callback<JsonArray>() {

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {

                if (response.isSuccessful()) {
                    // Rows are built in the order the server returns them.
                    JsonArray results = response.body().getAsJsonArray();
                    List<OrgItem> orgItems = new ArrayList<>();
                    for (int i = 0; i < results.size(); i++) {
                        JsonObject result = results.get(i).getAsJsonObject();
                        long id = result.get("id").getAsLong();
                        // Each optional field turns a JSON null into an empty string, so for
                        // example {"id":7,"username":null,"name":"Team"} gives id 7, title Team
                        // and an empty description.
                        String username = result.get("username").isJsonNull() ? "" : result.get("username").getAsString();
                        String title = result.get("name").isJsonNull() ? "" : result.get("name").getAsString();

                        String linkSmall = result.get("linkSmall").isJsonNull() ? "" : result.get("linkSmall").getAsString();
                        String linkNormal = result.get("linkNormal").isJsonNull() ? "" : result.get("linkNormal").getAsString();

                        Avatar avatar = new Avatar();
                        avatar.setLinkSmall(linkSmall);
                        avatar.setLinkNormal(linkNormal);
                        // Both avatar dates come from DateHelper.getDate(0L), because no dates are
                        // read from the response.
                        avatar.setDateUpdated(DateHelper.getDate(0L));
                        avatar.setDateCreated(DateHelper.getDate(0L));

                        OrgItem orgItem = new OrgItem();
                        orgItem.setId(id);
                        orgItem.setTitle(title);
                        // The username is stored as the item's description.
                        orgItem.setDescription(username);
                        orgItem.setAvatar(avatar);

                        orgItems.add(orgItem);
                    }
                    view.setProgressIndicator(false);
                    view.listLoadedOrgs(orgItems);
                } else if (response.code() == 403) {
                    view.setProgressIndicator(false);
                    view.setForbidden();
                } else {
                    //gets called for any other unsuccessful status code
                    view.setProgressIndicator(false);
                    view.setError();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                //gets called when the request fails
                view.setProgressIndicator(false);
                view.setError();
            }
        });
    }
}
