/*
 * Draws a list of comment items in a RecyclerView, where every row inflates one layout that holds
 * both a comment block and a load-older block. onBindViewHolder hides both blocks, then picks one
 * routine by the item's status. The three comment routines show the comment block with its widgets
 * set for sent, sending or failed. The load-more routine shows the other block with a button, a
 * spinner or an error. The item list is kept by reference, not copied, and the adapter has no
 * method to change it, so its owner edits the list and notifies the adapter itself.
 */
package com.zalretia.notices.comments.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalretia.R;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.DateHelper;
import com.zalretia.util.StringHelper;

import java.util.List;

public class CommentItemAdapter extends RecyclerView.Adapter<CommentItemViewHolder> {


    /**
     * Held by reference with the caller; positions later passed to the click listener index into
     * this same list.
     */
    private List<CommentItem> listItemList;
    private Context context;
    /**
     * Handed to every holder made in onCreateViewHolder, so one listener receives clicks from all
     * rows.
     */
    private CommentViewClickListener commentViewClickListener;


    public CommentItemAdapter(Context context, List<CommentItem> listItemList, CommentViewClickListener commentViewClickListener) {
        this.context = context;
        this.listItemList = listItemList;
        this.commentViewClickListener = commentViewClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so nothing is bound; no load-more row appears unless the
        // caller adds an item for it.
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(CommentItemViewHolder holder, int position) {
        // position is in 0..size-1 only while the list and the adapter's notifications agree; a
        // list that shrank without notifying makes get throw.
        CommentItem commentItem = listItemList.get(position);

        //make setup by defaut as gone visibility, to avoid recycler loop mistakes
        holder.rlComments.setVisibility(View.GONE);
        holder.flLoadMore.setVisibility(View.GONE);

        // All six CommentStatus values have a case, so after the reset above each row ends with
        // exactly one block visible.
        switch (commentItem.getCommentStatus()) {
            case SENT:
                updateSent(holder, commentItem);
                break;
            case SENDING:
                updateSending(holder, commentItem);
                break;
            case FAILED:
                updateFailed(holder, commentItem);
                break;
            // The three load-more states share one routine, which checks the status again to pick
            // its widget.
            case LOAD_MORE:
            case LOADING_MORE:
            case LOAD_MORE_FAILED:
                updateLoadMore(holder, commentItem);
                break;
        }


    }

    /**
     * Update recyclerViewItem as sent
     */
    private void updateSent(CommentItemViewHolder holder, CommentItem commentItem) {

        // Each comment routine sets the visibility of every widget in the block, because a
        // recycled holder keeps whatever the last status left; e.g. a FAILED row reused for SENT
        // still shows btnReSend until it is hidden here.
        holder.rlComments.setVisibility(View.VISIBLE);

        holder.imgAvatar.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        holder.tvCommentContent.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.VISIBLE);

        holder.tvFailedToSend.setVisibility(View.GONE);
        holder.btnReSend.setVisibility(View.GONE);

        if (commentItem.isDeleteEnabled()) {
            holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }

        holder.imgLike.setVisibility(View.VISIBLE);
        holder.tvLikeCount.setVisibility(View.VISIBLE);

        AvatarHelper.loadAvatarToImageView(commentItem.getAvatarSender(), holder.imgAvatar, 2, 1, commentItem.getName());
        holder.tvName.setText(commentItem.getName());

        holder.tvCommentContent.setText(commentItem.getContent());
        holder.tvCommentContent.setTextColor(ContextCompat.getColor(context, R.color.colorCommentSent));

        // getDateSent must be non-null here, or toString throws before the time text is set.
        AppLogger.d("CommentItemAdapter", "Time: " + commentItem.getDateSent().toString());

        holder.tvTime.setText(DateHelper.getPrettyTimeDifference(commentItem.getDateSent()));

        //like buttons
        holder.imgLike.setImageResource(commentItem.isLiked() ? R.drawable.ic_thumbs_up_selected : R.drawable.ic_thumbs_up);
        // A zero count hides the label instead of showing 0, overriding the VISIBLE set above; a
        // count of 1500 shows whatever coolFormat returns for it.
        if (commentItem.getLikeCount() > 0) {
            holder.tvLikeCount.setText(StringHelper.coolFormat(commentItem.getLikeCount()));
        } else {
            holder.tvLikeCount.setVisibility(View.GONE);
        }

    }

    /**
     * Update recyclerViewItem as "sending"
     */
    private void updateSending(CommentItemViewHolder holder, CommentItem commentItem) {

        holder.rlComments.setVisibility(View.VISIBLE);

        holder.imgAvatar.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        holder.tvCommentContent.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.VISIBLE);

        holder.tvFailedToSend.setVisibility(View.GONE);
        holder.btnReSend.setVisibility(View.GONE);
        // Delete and like stay hidden while the comment is in flight, whatever isDeleteEnabled
        // says.
        holder.imgDelete.setVisibility(View.GONE);
        holder.imgLike.setVisibility(View.GONE);
        holder.tvLikeCount.setVisibility(View.GONE);

        AvatarHelper.loadAvatarToImageView(commentItem.getAvatarSender(), holder.imgAvatar, 2, 1, commentItem.getName());
        holder.tvName.setText(commentItem.getName());

        holder.tvCommentContent.setText(commentItem.getContent());
        holder.tvCommentContent.setTextColor(ContextCompat.getColor(context, R.color.colorCommentSending));

        holder.tvTime.setText(DateHelper.getPrettyTimeDifference(commentItem.getDateSent()));

    }

    /**
     * Update recyclerViewItem as failed to send
     */
    private void updateFailed(CommentItemViewHolder holder, CommentItem commentItem) {

        holder.rlComments.setVisibility(View.VISIBLE);

        holder.imgAvatar.setVisibility(View.VISIBLE);
        holder.tvName.setVisibility(View.VISIBLE);
        holder.tvCommentContent.setVisibility(View.VISIBLE);
        holder.tvTime.setVisibility(View.GONE);           //date sent failed... not visible
        holder.tvFailedToSend.setVisibility(View.VISIBLE);
        holder.btnReSend.setVisibility(View.VISIBLE);
        // Unlike the sending state, a failed comment can be deleted when allowed, next to the
        // resend button.
        if (commentItem.isDeleteEnabled()) {
            holder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            holder.imgDelete.setVisibility(View.GONE);
        }
        holder.imgLike.setVisibility(View.GONE);
        holder.tvLikeCount.setVisibility(View.GONE);

        AvatarHelper.loadAvatarToImageView(commentItem.getAvatarSender(), holder.imgAvatar, 2, 1, commentItem.getName());
        holder.tvName.setText(commentItem.getName());

        holder.tvCommentContent.setText(commentItem.getContent());
        // Failed rows reuse the sending colour, so only sent comments get colorCommentSent.
        holder.tvCommentContent.setTextColor(ContextCompat.getColor(context, R.color.colorCommentSending));

    }


    /**
     * Update recyclerView to load comments (older ones)
     */
    private void updateLoadMore(CommentItemViewHolder holder, CommentItem commentItem) {

        holder.flLoadMore.setVisibility(View.VISIBLE);

        // All three widgets start INVISIBLE rather than GONE, so they keep their layout space and
        // switching from button to spinner to error does not resize the block.
        holder.llError.setVisibility(View.INVISIBLE);
        holder.btnLoadOlderComments.setVisibility(View.INVISIBLE);
        holder.circularProgressBar.setVisibility(View.INVISIBLE);

        // Only the widget for the current state is shown; the other two stay INVISIBLE from the
        // reset above.
        if (commentItem.getCommentStatus() == CommentStatus.LOAD_MORE) {
            holder.btnLoadOlderComments.setVisibility(View.VISIBLE);
        } else if (commentItem.getCommentStatus() == CommentStatus.LOADING_MORE) {

            holder.circularProgressBar.setVisibility(View.VISIBLE);

        } else if (commentItem.getCommentStatus() == CommentStatus.LOAD_MORE_FAILED) {
            holder.llError.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public CommentItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed so
        // the layout's params are applied.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.list_item_comment, viewGroup, false);

        // There is one view type, so the int argument is unused and every holder gets the same
        // listener.
        return new CommentItemViewHolder(itemView, commentViewClickListener);
    }
}
