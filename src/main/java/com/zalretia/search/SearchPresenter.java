/*
 * Turns a keyword into a list of SearchItems for the search view, querying the user, org or board
 * client depending on which search method is called. Each search method records its mode in
 * curSearch, turns on the progress indicator and sends an asynchronous request. The callbacks feed
 * handleResponse, which parses the JSON array with the handler for that mode and passes the items
 * to showResults, or else calls showErrMessage. The three handlers read an id, display names, and
 * small and normal avatar links from each object, turning JSON null names into "" and null links
 * into null.
 */
package com.zalretia.search;

import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchPresenter implements SearchContract.UserActionsListener {

    private final String TAG = "SearchPresenter";

    private final SearchContract.View searchView;
    private final UserClient userClient;
    private final OrgClient orgClient;
    private final BoardClient boardClient;
    /**
     * The mode of the latest search. handleResponse drops a response to a search of another mode,
     * made before the user switched.
     */
    private int curSearch;

    public SearchPresenter(@NonNull SearchContract.View searchView, UserClient userClient, OrgClient orgClient, BoardClient boardClient) {
        this.searchView = searchView;
        this.userClient = userClient;
        this.orgClient = orgClient;
        this.boardClient = boardClient;
    }

    @Override
    public void searchPeople(String keyword) {
        curSearch = SearchFragment.SEARCH_PEOPLE;
        searchView.setProgressIndicator(true);

        userClient.search(keyword, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // Unlike the org and board callbacks, a failure status here shows the error even
                // when the mode has since changed, because handleResponse is not reached.
                if(response.isSuccessful()) {
                    handleResponse(response, SearchFragment.SEARCH_PEOPLE);
                } else {
                    showErrMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // A network error shows the same connection message as a failure status.
                showErrMessage();
            }
        });
    }

    @Override
    public void searchOrgs(String keyword) {
        curSearch = SearchFragment.SEARCH_ORG;
        searchView.setProgressIndicator(true);
        orgClient.search(keyword, 0, 10, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // A failure status is passed through as well; handleResponse drops it when the
                // mode has changed, and otherwise shows the connection error.
                handleResponse(response, SearchFragment.SEARCH_ORG);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                showErrMessage();
            }
        });
    }

    @Override
    public void searchBoards(String keyword) {
        curSearch = SearchFragment.SEARCH_BOARD;
        searchView.setProgressIndicator(true);
        boardClient.search(keyword, 0, 10, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                handleResponse(response, SearchFragment.SEARCH_BOARD);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                showErrMessage();
            }
        });
    }

    /**
     * A non-success status shows the connection error. On success the view always receives a list,
     * empty if parsing failed. A response to a search of another mode than the current one is
     * dropped.
     */
    private void handleResponse(Response<JsonArray> response, int search) {
        if(search != curSearch) {
            return;
        }
        if(response.isSuccessful()) {
            // Starts empty so a parse exception still leaves a list to show, which the fragment
            // then reports as no results.
            List<SearchItem> searchItems = new ArrayList<>();
            try {
                // A null body throws here and is caught below.
                JsonArray results = response.body().getAsJsonArray();
                switch (curSearch){
                    case SearchFragment.SEARCH_ORG:
                        searchItems = handleOrgs(results);
                        break;
                    case SearchFragment.SEARCH_PEOPLE:
                        searchItems = handlePeople(results);
                        break;
                    case SearchFragment.SEARCH_BOARD:
                        searchItems = handleBoards(results);
                        break;
                }
            } catch (Exception e) {
                // Any exception discards the whole batch rather than just the bad entry; an object
                // lacking an "id" key, for example, makes get return null and throws.
                AppLogger.e(TAG, e.getMessage(), e);
            }
            searchView.setProgressIndicator(false);
            searchView.showResults(searchItems);
        } else {
            showErrMessage();
        }
    }

    private List<SearchItem> handlePeople(JsonArray results){
        List<SearchItem> searchItems = new ArrayList<>();
        for (int i=0; i < results.size(); i++) {
            JsonObject result = results.get(i).getAsJsonObject();

            // Each key must be present, since a missing key makes get return null and throws. An
            // explicit JSON null becomes "" for names and null for links.
            long id = result.get("id").getAsLong();
            String username = result.get("username").isJsonNull()?"":result.get("username").getAsString();
            String firstName = result.get("firstName").isJsonNull()?"":result.get("firstName").getAsString();
            String lastName = result.get("lastName").isJsonNull()?"":result.get("lastName").getAsString();
            String linkNormal = result.get("linkNormal").isJsonNull()?null:result.get("linkNormal").getAsString();
            String linkSmall = result.get("linkSmall").isJsonNull()?null:result.get("linkSmall").getAsString();
            // Names are joined with one space, so "Ann" and "Lee" give "Ann Lee"; if both are null
            // the result is exactly " " and the username is used instead.
            String fullName = firstName + " " + lastName;

            if(fullName.equals(" ")) {
                fullName = username;
            }

            Avatar avatar = new Avatar();
            avatar.setLinkSmall(linkSmall);
            avatar.setLinkNormal(linkNormal);
            // Both avatar dates come from DateHelper.getDate(0) rather than from the response.
            avatar.setDateUpdated(DateHelper.getDate(0));
            avatar.setDateCreated(DateHelper.getDate(0));

            SearchItem searchItem = new SearchItem();
            searchItem.setId(id);
            searchItem.setTitle(fullName);
            // The username doubles as the subtitle under the full name.
            searchItem.setDescription(username);
            searchItem.setAvatar(avatar);
            // Avatar type is 1 for people, 2 for organizations and 3 for boards; only people
            // avatars are marked rounded.
            searchItem.setAvatarType(1);
            searchItem.setAvatarRounded(true);
            searchItems.add(searchItem);
        }
        return searchItems;
    }

    private List<SearchItem> handleOrgs(JsonArray results){
        List<SearchItem> searchItems = new ArrayList<>();
        for (int i=0; i < results.size(); i++) {
            JsonObject result = results.get(i).getAsJsonObject();

            long id = result.get("id").getAsLong();
            String username = result.get("username").isJsonNull()?"":result.get("username").getAsString();
            String name = result.get("name").isJsonNull()?"":result.get("name").getAsString();
            String linkNormal = result.get("linkNormal").isJsonNull()?null:result.get("linkNormal").getAsString();
            String linkSmall = result.get("linkSmall").isJsonNull()?null:result.get("linkSmall").getAsString();

            // An organization without a name is titled by its username: name null and username
            // "acme" give the title "acme".
            if(name.equals("")) {
                name = username;
            }

            Avatar avatar = new Avatar();
            avatar.setLinkSmall(linkSmall);
            avatar.setLinkNormal(linkNormal);
            avatar.setDateUpdated(DateHelper.getDate(0));
            avatar.setDateCreated(DateHelper.getDate(0));

            SearchItem searchItem = new SearchItem();
            searchItem.setId(id);
            searchItem.setTitle(name);
            searchItem.setDescription(username);
            searchItem.setAvatar(avatar);
            searchItem.setAvatarType(2);

            searchItems.add(searchItem);
        }
        return searchItems;
    }

    private List<SearchItem> handleBoards(JsonArray results){
        List<SearchItem> searchItems = new ArrayList<>();
        for (int i=0; i < results.size(); i++) {
            JsonObject result = results.get(i).getAsJsonObject();

            long id = result.get("id").getAsLong();
            // Boards read no username, so a board with a null name gets an empty title and an
            // empty description.
            String name = result.get("name").isJsonNull()?"":result.get("name").getAsString();
            String linkNormal = result.get("linkNormal").isJsonNull()?null:result.get("linkNormal").getAsString();
            String linkSmall = result.get("linkSmall").isJsonNull()?null:result.get("linkSmall").getAsString();

            Avatar avatar = new Avatar();
            avatar.setLinkSmall(linkSmall);
            avatar.setLinkNormal(linkNormal);
            avatar.setDateUpdated(DateHelper.getDate(0));
            avatar.setDateCreated(DateHelper.getDate(0));

            SearchItem searchItem = new SearchItem();
            searchItem.setId(id);
            searchItem.setTitle(name);
            searchItem.setDescription("");
            searchItem.setAvatar(avatar);
            searchItem.setAvatarType(3);

            searchItems.add(searchItem);
        }
        return searchItems;
    }

    /**
     * Used for failure statuses and network errors alike. The progress indicator is switched off
     * first, so the message is the only thing left visible.
     */
    private void showErrMessage() {
        searchView.setProgressIndicator(false);
        searchView.showMessage("Unable to connect, please try again.");
    }
}
