/*
 * Holds the views of one list row, which carries both a comment layout and a load-older layout,
 * and routes their clicks to a shared listener. Butter Knife fills the public view fields in the
 * constructor, then initViews attaches click handlers once per holder. Because the handlers read
 * the holder's adapter position at click time, they stay correct after the holder is recycled for
 * another item. The adapter reads the fields directly to set visibility and content.
 */
package com.zalretia.notices.comments.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalretia.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * View holder for a comment row or the "load older comments" row
 */
public class CommentItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rlComments)
    public RelativeLayout rlComments;

    @BindView(R.id.imgAvatar)
    public ImageView imgAvatar;         //displays user avatar

    @BindView(R.id.tvName)
    public TextView tvName;


    @BindView(R.id.tvCommentContent)
    public TextView tvCommentContent;

    @BindView(R.id.tvTime)
    public TextView tvTime;

    @BindView(R.id.tvFailedToSend)
    public TextView tvFailedToSend;

    @BindView(R.id.btnReSend)
    public Button btnReSend;

    @BindView(R.id.imgDelete)
    public ImageView imgDelete;

    @BindView(R.id.imgLike)
    public ImageView imgLike;

    @BindView(R.id.tvLikeCount)
    public TextView tvLikeCount;


    @BindView(R.id.flLoadMore)
    public FrameLayout flLoadMore;

    @BindView(R.id.btnLoadOlderComments)
    public Button btnLoadOlderComments;


    @BindView(R.id.circularProgressBar)
    public CircularProgressBar circularProgressBar;


    @BindView(R.id.btnRetry)
    public Button btnRetry;

    @BindView(R.id.llError)
    public LinearLayout llError;

    /**
     * Shared by every holder the adapter creates; it must be non-null, as each click handler calls
     * it without a check.
     */
    private CommentViewClickListener commentViewClickListener;

    public CommentItemViewHolder(View itemView, CommentViewClickListener commentViewClickListener) {
        super(itemView);

        // Binding must run before initViews, or every view field is still null when the listeners
        // are attached.
        ButterKnife.bind(this, itemView);

        this.commentViewClickListener = commentViewClickListener;

        initViews();

    }

    private void initViews() {


        //Set onResendComment listener
        btnReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows later inserts and removals; it
                // can be NO_POSITION (-1) while the row is being removed.
                commentViewClickListener.onResendComment(getAdapterPosition());
            }
        });


        //Set onDeleteComment listener
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentViewClickListener.onDeleteComment(getAdapterPosition());
            }
        });

        //Set Like / UnLike listener
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentViewClickListener.onLike(getAdapterPosition());

            }
        });

        // This callback takes no position, since the load-older row is not tied to a comment.
        View.OnClickListener loadOlderCommentsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentViewClickListener.onLoadOlderComments();
            }
        };

        //Load Comments button
        btnLoadOlderComments.setOnClickListener(loadOlderCommentsListener);

        // Retry in the error state uses the same handler, so a retry is the same request as the
        // first load.
        btnRetry.setOnClickListener(loadOlderCommentsListener);

        // Avatar and name share one handler, so both report the same row position.
        View.OnClickListener onClickUser = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentViewClickListener.onClickUser(getAdapterPosition());
            }
        };

        //OnClickAvatar
        imgAvatar.setOnClickListener(onClickUser);
        //OnClick Name
        tvName.setOnClickListener(onClickUser);


        //Click number of likes
        tvLikeCount.setOnClickListener(new View.OnClickListener() {
            // Tapping the like count reports the row separately from tapping the like icon.
            @Override
            public void onClick(View view) {
                commentViewClickListener.onClickLikers(getAdapterPosition());

            }
        });
    }
}
