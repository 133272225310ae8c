/*
 * Loads an organization's collaborators through OrgClient and converts the JSON array into
 * CollaboratorItem objects. loadCollaborators switches the view's progress indicator on and issues
 * the asynchronous request. A successful response goes to handleResponse, which builds every item,
 * switches progress off and delivers the list through showResults. A non-success status or a
 * network failure reports an error instead.
 */
package com.zalretia.org.orgcollaborators;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrgCollaboratorsPresenter implements OrgCollaboratorsContract.UserActionsListener {
    private final Context context;
    private final OrgCollaboratorsContract.View view;
    private final OrgClient orgClient;

    public OrgCollaboratorsPresenter(Context context, @NonNull OrgCollaboratorsContract.View view) {
        this.context = context;
        this.view = view;
        this.orgClient = new RetrofitOrgClient(context);
    }

    @Override
    public void loadCollaborators(long orgId) {
        view.setProgressIndicator(true);

        orgClient.getCollaborators(orgId, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.isSuccessful()) {
                    handleResponse(response.body());
                } else {
                    // A non-success status switches progress off before showing the error.
                    view.setProgressIndicator(false);
                    view.showErr();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.showErr();
            }
        });
    }

    private void handleResponse(JsonArray results) {
        List<CollaboratorItem> items = new ArrayList<>();

        for (int i = 0; i < results.size(); i++) {
            JsonObject result = results.get(i).getAsJsonObject();
            // id, userId, role and active are read without null checks, so each element is
            // expected to carry them with non-null values.
            long id = result.get("id").getAsLong();
            long userId = result.get("userId").getAsLong();
            String role = result.get("role").getAsString();

            int active = result.get("active").getAsInt();

            // Nullable text fields become empty strings rather than null, so the name
            // concatenation and the avatar links do not receive null for these fields.
            String username;
            if (result.get("username").isJsonNull()) {
                username = "";
            } else {
                username = result.get("username").getAsString();
            }

            String firstName;
            if (result.get("firstName").isJsonNull()) {
                firstName = "";
            } else {
                firstName = result.get("firstName").getAsString();
            }

            String lastName;
            if (result.get("lastName").isJsonNull()) {
                lastName = "";
            } else {
                lastName = result.get("lastName").getAsString();
            }

            String linkSmall;
            if (result.get("linkSmall").isJsonNull()) {
                linkSmall = "";
            } else {
                linkSmall = result.get("linkSmall").getAsString();
            }

            String linkNormal;
            if (result.get("linkNormal").isJsonNull()) {
                linkNormal = "";
            } else {
                linkNormal = result.get("linkNormal").getAsString();
            }

            // Example: firstName A with an empty lastName gives "A ", which is kept. Two empty
            // parts give " ", which trims to empty, so the username is shown instead.
            String name = firstName + " " + lastName;
            if(name.trim().equals("")) {
                name = username;
            }

            Avatar avatar = new Avatar();
            // Only dateUpdated is set, from DateHelper.getDate(0); dateCreated is not set here.
            avatar.setLinkSmall(linkSmall); avatar.setLinkNormal(linkNormal); avatar.setDateUpdated(DateHelper.getDate(0));

            CollaboratorItem item = new CollaboratorItem();
            item.setId(id); item.setUserId(userId); item.setRole(role); item.setActive(active); item.setName(name); item.setAvatar(avatar);

            items.add(item);
        }

        view.setProgressIndicator(false);
        view.showResults(items);
    }
}
