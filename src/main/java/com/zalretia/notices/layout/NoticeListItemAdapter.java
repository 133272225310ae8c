/*
 * Binds a list of notice items to RecyclerView rows. onCreateViewHolder inflates the notice row
 * layout and caches its child views in a holder. onBindViewHolder fills those views from the item
 * at the given position. The adapter holds the list it was given by reference, and that list's
 * size sets the row count.
 */
package com.zalretia.notices.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.util.AvatarHelper;

import java.util.List;

public class NoticeListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read on every count and bind; it is the same list object passed to the constructor.
     */
    private List<NoticeListItem> listItemList;

    public NoticeListItemAdapter(List<NoticeListItem> listItemList) {
        this.listItemList = listItemList;
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only returns ListItemViewHolder instances.
        ListItemViewHolder holder = (ListItemViewHolder) viewHolder;
        NoticeListItem noticeListItem = listItemList.get(i);
        holder.title.setText(noticeListItem.getTitle());

        // The board label shows only for a non-blank title; for example "  " trims to empty and
        // hides it. Both branches set visibility because a recycled row keeps whatever state its
        // previous item left.
        if(noticeListItem.getBoardTitle() != null && !noticeListItem.getBoardTitle().trim().equals("")){
            holder.board.setVisibility(View.VISIBLE);
            holder.board.setText(noticeListItem.getBoardTitle().toUpperCase());
        }else{
            holder.board.setVisibility(View.GONE);
        }

        holder.content.setText(noticeListItem.getContent());
        holder.time.setText(noticeListItem.getTime());

        // Set on both outcomes so a recycled row never shows another item's attachment icon.
        holder.attachment.setVisibility(noticeListItem.hasAttachment() ? View.VISIBLE : View.GONE);

        Context context = holder.title.getContext();
        // Unread items get the highlight colour and read ones white; setting it on every bind
        // keeps recycled rows from keeping an old background.
        holder.rlBg.setBackgroundColor(
                noticeListItem.isRead() ?
                context.getResources().getColor(R.color.colorWhite) :
                context.getResources().getColor(R.color.colorHighlight));

        AvatarHelper.loadAvatarToImageView(noticeListItem.getAvatar(), holder.avatar, 2, 3, noticeListItem.getBoardTitle());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the layout's params apply.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_notices, viewGroup, false);

        return new ListItemViewHolder(itemView);
    }

    /**
     * Looks up each row child once, when the row is created, so binding does not repeat
     * findViewById calls.
     */
    private static class ListItemViewHolder extends RecyclerView.ViewHolder{
        protected RelativeLayout rlBg;
        protected TextView title;
        protected ImageView attachment;
        protected TextView board;
        protected TextView content;
        protected ImageView avatar;
        protected TextView time;

        ListItemViewHolder(View v) {
            super(v);
            rlBg = v.findViewById(R.id.rlBg);
            attachment = v.findViewById(R.id.attachment);
            title = v.findViewById(R.id.title);
            content = v.findViewById(R.id.content);
            board = v.findViewById(R.id.board);
            time = v.findViewById(R.id.time);
            avatar = v.findViewById(R.id.imgAvatar);
        }
    }

}
