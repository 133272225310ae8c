/*
 * Fetches a board's pending requests from the server and sends the user's answers, reporting to
 * the view. loadRequests turns progress on, and handleResponse turns each JSON object into a
 * RequestItem before it hides progress and shows the list. respondToRequest leaves the view
 * untouched on success. On an unsuccessful status or a network failure it hands the item back to
 * the view at its old position.
 */
package com.zalretia.boards.boardrequests;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.FollowerClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitFollowerClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardRequestsPresenter implements BoardRequestsContract.UserActionsListener {
    private final Context context;
    private final BoardRequestsContract.View view;
    private final BoardClient boardClient;
    private final FollowerClient followerClient;

    public BoardRequestsPresenter(Context context, @NonNull BoardRequestsContract.View view) {
        this.context = context;
        this.view = view;

        boardClient = new RetrofitBoardClient(context);
        followerClient = new RetrofitFollowerClient(context);
    }

    @Override
    public void loadRequests(long boardId) {
        // On any HTTP response, handleResponse turns this indicator off again on both branches.
        view.setProgressIndicator(true);

        boardClient.getRequests(boardId, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.showErr();
            }
        });
    }

    @Override
    public void respondToRequest(final RequestItem item, final String action, final int position) {
        // The item was already removed from the list by the activity, so only the failure paths
        // need to touch the view.
        followerClient.respondToRequest(item.getId(), action, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A refused answer hands the item back too.
                if (!response.isSuccessful()) {
                    view.returnItem(item, position);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.returnItem(item, position);
            }
        });
    }

    /**
     * A successful status is parsed into items; any other status hides progress and shows the
     * retry error.
     */
    private void handleResponse(Response<JsonArray> response) {
        if(response.isSuccessful()){
            JsonArray results = response.body().getAsJsonArray();

            List<RequestItem> requestItems = new ArrayList<>();

            for(int i = 0; i < results.size(); i++){
                JsonObject result = results.get(i).getAsJsonObject();

                // The id is read without a null check. The other fields below may be JSON null and
                // fall back to "" or null.
                long id = result.get("id").getAsLong();
                String username = result.get("username").isJsonNull() ? "" : result.get("username").getAsString();
                String firstName = result.get("firstName").isJsonNull() ? "" : result.get("firstName").getAsString();
                String lastName = result.get("lastName").isJsonNull() ? "" : result.get("lastName").getAsString();
                // A null link is kept as null rather than "", unlike the text fields.
                String linkSmall = result.get("linkSmall").isJsonNull() ? null : result.get("linkSmall").getAsString();

                // For example, firstName "Ana" with a null lastName gives "Ana " and shows as
                // "Ana". If both are null, " " trims to "" and the username is used instead.
                String title = firstName + " " + lastName;
                title = title.trim().equals("") ? username : title;

                Avatar avatar = new Avatar();
                avatar.setLinkSmall(linkSmall);
                // Both avatar dates are set from 0 because the response carries no timestamps for
                // them.
                avatar.setDateUpdated(DateHelper.getDate(0L));
                avatar.setDateCreated(DateHelper.getDate(0L));

                RequestItem requestItem = new RequestItem();
                requestItem.setId(id);
                requestItem.setTitle(title.trim());
                // The username is shown as the secondary line even when it is also used as the
                // title.
                requestItem.setDescription(username);
                requestItem.setAvatar(avatar);

                requestItems.add(requestItem);
            }

            view.setProgressIndicator(false);
            view.showResults(requestItems);
        }else{
            view.setProgressIndicator(false);
            view.showErr();
        }
    }
}
