/*
 * Fetches the followers of one board through a Retrofit board client and turns the JSON reply into
 * search list items for the view. loadFollowers switches the view's progress indicator on and
 * starts the asynchronous request. The callback hands a received response to handleResponse, which
 * builds one item per follower and passes the items and the request count to the view. A network
 * failure goes straight to the view's error display.
 */
package com.zalretia.boards.boardfollowers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.search.SearchItem;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardFollowersPresenter implements BoardFollowersContract.UserActionsListener {
    private final Context context;
    private final BoardFollowersContract.View view;
    private final BoardClient boardClient;

    public BoardFollowersPresenter(Context context, @NonNull BoardFollowersContract.View view) {
        this.context = context;
        this.view = view;
        // The client is built here from the same context, so each presenter instance gets its own
        // client.
        this.boardClient = new RetrofitBoardClient(context);
    }

    @Override
    public void loadFollowers(final long boardId) {
        view.setProgressIndicator(true);
        boardClient.getFollowers(boardId, new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.showErr();
            }

        });
    }

    /**
     * A successful reply must be an object holding a followers array and a noOfRequests number;
     * any other status hides the progress indicator and shows the error.
     */
    private void handleResponse(Response<JsonObject> response) {
        if (response.isSuccessful()) {
            JsonObject data = response.body().getAsJsonObject();
            JsonArray results = data.getAsJsonArray("followers");
            List<SearchItem> searchItems = new ArrayList<SearchItem>();
            for (int i = 0; i < results.size(); i++) {
                JsonObject result = results.get(i).getAsJsonObject();
                // Each follower object is expected to carry all five keys; an explicit JSON null
                // becomes an empty string, or null for the avatar link.
                long id = result.get("userId").getAsLong();
                String username = (result.get("username").isJsonNull()) ? "" : result.get("username").getAsString();
                String firstName = (result.get("firstName").isJsonNull()) ? "" : result.get("firstName").getAsString();
                String lastName = (result.get("lastName").isJsonNull()) ? "" : result.get("lastName").getAsString();
                String linkSmall = (result.get("linkSmall").isJsonNull()) ? null : result.get("linkSmall").getAsString();
                // The display name falls back to the username when both name parts are empty:
                // empty first and last names give a single space, which trims to empty and becomes
                // the username, while "Ana" with an empty last name gives "Ana ", trimmed when it
                // is set as the title.
                String name = firstName + " " + lastName;
                if (name.trim().equals("")) {
                    name = username;
                }
                Avatar avatar = new Avatar();
                // Only the small link is read from the reply, so it fills both the normal and the
                // small avatar link.
                avatar.setLinkNormal(linkSmall);
                avatar.setLinkSmall(linkSmall);
                avatar.setDateUpdated(DateHelper.getDate(0L));
                avatar.setDateCreated(DateHelper.getDate(0L));
                SearchItem searchItem = new SearchItem();
                searchItem.setId(id);
                searchItem.setTitle(name.trim());
                searchItem.setDescription(username);
                searchItem.setAvatar(avatar);
                searchItem.setAvatarType(1);
                searchItem.setAvatarRounded(true);
                searchItems.add(searchItem);
            }
            // The request count is read once from the top-level object, not from each follower,
            // and is passed to the view alongside the list.
            long noOfRequests = data.get("noOfRequests").getAsLong();
            view.setProgressIndicator(false);
            view.showResults(searchItems, noOfRequests);
        } else {
            view.setProgressIndicator(false);
            view.showErr();
        }
    }
}
