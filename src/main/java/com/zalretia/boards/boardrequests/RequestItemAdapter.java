/*
 * Shows one RecyclerView row per RequestItem, with the requester's avatar, title and description,
 * and passes accept and decline taps to the RequestAction along with the row's current adapter
 * position. The adapter keeps the caller's list itself rather than a copy. The receiver can
 * therefore read the tapped item at that position from the same list, and must notify the adapter
 * after changing the list.
 */
package com.zalretia.boards.boardrequests;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.util.AvatarHelper;

import java.util.List;

/**
 * Binds follow request rows: the requester's avatar, name and username, with accept and decline
 * buttons that report the row's position to the RequestAction.
 */
public class RequestItemAdapter extends RecyclerView.Adapter<RequestItemAdapter.ListItemViewHolder> {
    private List<RequestItem> listItemList;
    private RequestAction requestAction;

    public RequestItemAdapter(List<RequestItem> listItemList, RequestAction requestAction) {
        this.listItemList = listItemList;
        this.requestAction = requestAction;
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder listItemViewHolder, int i) {
        // i is the adapter position, so the list order is the order shown on screen.
        RequestItem listItem = listItemList.get(i);

        AvatarHelper.loadAvatarToImageView(listItem.getAvatar(), listItemViewHolder.avatar, 2, 1, listItem.getTitle());

        listItemViewHolder.title.setText(listItem.getTitle());
        listItemViewHolder.description.setText(listItem.getDescription());
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_request, viewGroup, false);

        return new ListItemViewHolder(itemView);
    }

    class ListItemViewHolder extends RecyclerView.ViewHolder {
        protected ImageView avatar;
        protected TextView title;
        protected TextView description;

        ListItemViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.imgAvatar);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
            // Listeners are set once per holder and read the position only at tap time. A recycled
            // holder therefore reports the row it currently shows.
            v.findViewById(R.id.btnAccept).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(RequestAction.ACTION_ACCEPT);
                }
            });
            v.findViewById(R.id.btnDecline).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(RequestAction.ACTION_DECLINE);
                }
            });
        }

        private void onAction(String action) {
            // -1 while the row is being removed or laid out; such taps are dropped.
            int position = getAdapterPosition();
            if (position >= 0) {
                // Only the position and the action string are passed on; the receiver looks up the
                // item itself.
                requestAction.onAction(position, action);
            }
        }
    }
}
