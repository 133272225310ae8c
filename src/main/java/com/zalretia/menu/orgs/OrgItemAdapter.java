/*
 * Turns a list of OrgItem rows into RecyclerView rows. Each inflated list_item_org view gets a
 * holder that caches its three child views, and each bind copies the item at that position into
 * them.
 */
package com.zalretia.menu.orgs;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.util.AvatarHelper;

import java.util.List;

/**
 * Binds organization rows: avatar, name and username. Row clicks are handled by the list's owner.
 */
public class OrgItemAdapter extends RecyclerView.Adapter<OrgItemAdapter.ListItemViewHolder> {
    /**
     * The list is kept by reference, so a caller that changes it must notify this adapter itself.
     */
    private List<OrgItem> listItemList;

    public OrgItemAdapter(List<OrgItem> listItemList) {
        this.listItemList = listItemList;
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder listItemViewHolder, int i) {
        // All three views are set on every bind because holders are reused for other positions.
        OrgItem listItem = listItemList.get(i);

        AvatarHelper.loadAvatarToImageView(listItem.getAvatar(), listItemViewHolder.avatar, 2, 2, listItem.getTitle());

        listItemViewHolder.title.setText(listItem.getTitle());
        listItemViewHolder.description.setText(listItem.getDescription());
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent so its layout params apply, but not attached to it, because
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_org, viewGroup, false);

        return new ListItemViewHolder(itemView);
    }

    /**
     * Looks up the three views once per inflated row so that binding doesn't search the view tree
     * again.
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        protected ImageView avatar;
        protected TextView title;
        protected TextView description;

        ListItemViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.imgAvatar);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
        }
    }
}
