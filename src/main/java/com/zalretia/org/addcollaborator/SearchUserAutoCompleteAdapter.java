/*
 * Supplies user suggestions to an auto-complete field. Its Filter runs searchUsers on the filter's
 * worker thread, which calls the user search endpoint synchronously and turns each JSON object
 * into a SearchUserItem. publishResults then replaces resultList on the UI thread and refreshes
 * the rows. getView inflates a row or reuses one, and fills in name, username and avatar.
 */
package com.zalretia.org.addcollaborator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private static final String TAG = "SearchUserAdapter";
    private Context mContext;
    /**
     * Replaced as a whole by publishResults and never changed in place; it starts empty, so
     * getCount is 0 before the first search.
     */
    private List<SearchUserItem> resultList = new ArrayList<>();

    public SearchUserAutoCompleteAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public SearchUserItem getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, which only has meaning within the current result list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text and avatar are overwritten.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_user_search, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(getItem(position).getName());
        ((TextView) convertView.findViewById(R.id.tvCommentContent)).setText(getItem(position).getUsername());
        AvatarHelper.loadAvatarToImageView(getItem(position).getAvatar(), (ImageView) convertView.findViewById(R.id.imgAvatar), 2, 1, getItem(position).getName());

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. The filter keeps no state and works only through
        // resultList and searchUsers.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, so publishResults takes the invalidate
                // branch.
                if (constraint != null) {
                    List<SearchUserItem> searchUserItems = searchUsers(mContext, constraint.toString());

                    filterResults.values = searchUserItems;
                    filterResults.count = searchUserItems.size();
                    AppLogger.d(TAG, "Filter: " + String.valueOf(searchUserItems.size()));
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A count of 0, from no matches or a failed search, keeps the old resultList but
                // calls notifyDataSetInvalidated instead of showing new rows.
                if (results != null && results.count > 0) {
                    // values is always the List<SearchUserItem> set in performFiltering, which
                    // matches this cast.
                    resultList = (List<SearchUserItem>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
    }

    /**
     * Any exception, such as a network error or a missing key that makes get() return null, is
     * logged and stops parsing. The method then returns the items built so far, which may be none.
     */
    private List<SearchUserItem> searchUsers(Context context, String keyword) {
        List<SearchUserItem> searchUserItems = new ArrayList<>();
        UserClient client = new RetrofitUserClient(context);
        try {
            // A blocking call, which works here because performFiltering runs off the UI thread.
            JsonArray jsonArray = client.search(keyword);
            for (int i = 0 ; i < jsonArray.size(); i++){

                JsonObject data = jsonArray.get(i).getAsJsonObject();
                long id = data.get("id").getAsLong();
                String username;
                // A JSON null username becomes an empty string, and the first and last names below
                // are handled the same way.
                if(data.get("username").isJsonNull()){
                    username = "";
                }else {
                    username = data.get("username").getAsString();
                }
                String firstName;
                if(data.get("firstName").isJsonNull()){
                    firstName = "";
                }else {
                    firstName = data.get("firstName").getAsString();
                }
                String lastName;
                if(data.get("lastName").isJsonNull()){
                    lastName = "";
                }else {
                    lastName = data.get("lastName").getAsString();
                }

                // Stays null when the JSON value is null, leaving the avatar without a small link.
                String linkSmall = null;
                if(!(data.get("linkSmall").isJsonNull())) {
                    linkSmall = data.get("linkSmall").getAsString();
                }

                // "Ann" and "" give "Ann " with the trailing space kept. Two empty names give " ",
                // which trims to empty, so the username is used as the name instead.
                String name = firstName + " " + lastName ;
                if(name.trim().equals("")){
                    name = username;
                }

                Avatar avatar = new Avatar();
                avatar.setLinkSmall(linkSmall);
                avatar.setDateUpdated(DateHelper.getDate(0L));
                avatar.setDateCreated(DateHelper.getDate(0L));
                SearchUserItem searchItem = new SearchUserItem();
                searchItem.setId(id);
                searchItem.setName(name);
                searchItem.setUsername(username);
                searchItem.setAvatar(avatar);

                searchUserItems.add(searchItem);
            }

        } catch (Exception e) {
            AppLogger.e(TAG, e.toString(), e);
        }
        return searchUserItems;
    }
}
