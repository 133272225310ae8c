/*
 * Binds CollaboratorItem entries to rows showing avatar, name, role and an active or deactivated
 * state. The adapter reads from the list it was given on every call, so the owner changes that
 * list and then notifies the adapter. Each view holder remembers the role text's layout colors so
 * that rebinding can restore them.
 */
package com.zalretia.org.orgcollaborators;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.util.AvatarHelper;

import java.util.List;

public class CollaboratorItemAdapter extends RecyclerView.Adapter<CollaboratorItemAdapter.ListItemViewHolder> {
    private List<CollaboratorItem> listItemList;

    public CollaboratorItemAdapter(List<CollaboratorItem> listItemList) {
        this.listItemList = listItemList;
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder listItemViewHolder, int i) {
        // Colors and strings are resolved from the row's own context.
        Context context = listItemViewHolder.name.getContext();
        CollaboratorItem listItem = listItemList.get(i);

        AvatarHelper.loadAvatarToImageView(listItem.getAvatar(), listItemViewHolder.avatar, 2, 1, listItem.getName());

        listItemViewHolder.name.setText(listItem.getName());
        listItemViewHolder.role.setText(listItem.getRole());
        // Only the value 1 counts as active. Any other value, such as 0 or 2, renders the row as
        // deactivated, with both state and role in the plain text color.
        if(listItem.getActive() == 1) {
            listItemViewHolder.state.setTextColor(context.getResources().getColor(R.color.success));
            // A recycled row may hold the deactivated color, so the layout's own is set back.
            listItemViewHolder.role.setTextColor(listItemViewHolder.roleColors);
            listItemViewHolder.state.setText(context.getString(R.string.active));
        } else {
            listItemViewHolder.state.setTextColor(context.getResources().getColor(R.color.text));
            listItemViewHolder.role.setTextColor(context.getResources().getColor(R.color.text));
            listItemViewHolder.state.setText(context.getString(R.string.deactivated));
        }
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_collaborators, viewGroup, false);

        return new ListItemViewHolder(itemView);
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        protected ImageView avatar;
        protected TextView name;
        protected TextView role;
        protected TextView state;
        /**
         * Captured in the constructor before any bind recolors the role text, so it holds the
         * colors from the layout.
         */
        protected ColorStateList roleColors;

        ListItemViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.imgAvatar);
            name = v.findViewById(R.id.tvName);
            role = v.findViewById(R.id.tvCommentContent);
            state = v.findViewById(R.id.state);
            roleColors = role.getTextColors();
        }
    }
}
