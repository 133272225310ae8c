/*
 * Adapts a list of NotificationListItem to a RecyclerView. onCreateViewHolder inflates a row and
 * caches its views in ListItemViewHolder. onBindViewHolder then sets the content, time and
 * background, and hands the holder to NotificationsParser for the type-specific part.
 */
package com.zalretia.notifications.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalretia.R;

import java.util.List;

/**
 * Binds notification rows into list_item_notification views. NotificationsParser fills in the
 * avatars and turns the names in the content into links.
 */
public class NotificationListItemAdapter extends RecyclerView.Adapter<NotificationListItemAdapter.ListItemViewHolder> {

    private List<NotificationListItem> listItemList;

    /**
     * The list is not copied, so each bind reads whatever the caller's list holds at that moment,
     * and changes show only after the owner notifies the adapter.
     */
    public NotificationListItemAdapter(List<NotificationListItem> listItemList) {
        this.listItemList = listItemList;
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int i) {
        NotificationListItem listItem = listItemList.get(i);
        Context context = holder.content.getContext();

        // Plain text first: the parser replaces it only for types whose links it can build.
        holder.content.setText(listItem.getContent());
        holder.time.setText(listItem.getTime());
        // Every bind sets one colour or the other, so a recycled row never keeps the previous
        // row's background; unread rows get the highlight.
        holder.rlBg.setBackgroundColor(context.getResources().getColor(
                listItem.isRead() ? R.color.colorWhite : R.color.colorHighlight));

        // A recycled row must not keep the previous row's avatar links.
        holder.avatar.setOnClickListener(null);
        holder.avatar2.setOnClickListener(null);

        // A new parser is made for each bind. It writes into this holder's views after the
        // defaults set above, so its result replaces them for the types it handles.
        new NotificationsParser(context, listItem, holder).parseNotification();
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_notification, viewGroup, false);

        return new ListItemViewHolder(itemView);
    }

    /**
     * Caches the row's views once per inflated row, so binds skip findViewById. The fields are
     * protected, which also gives access within the package, so NotificationsParser can write into
     * them.
     */
    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rlBg;
        protected ImageView avatar;
        protected ImageView avatar2;
        protected TextView content;
        protected TextView time;

        ListItemViewHolder(View v) {
            super(v);
            rlBg = v.findViewById(R.id.rlBg);
            avatar = v.findViewById(R.id.imgAvatar);
            avatar2 = v.findViewById(R.id.imgAvatar2);
            content = v.findViewById(R.id.content);
            time = v.findViewById(R.id.time);
        }
    }
}
