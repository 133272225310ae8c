/*
 * Shows the comment thread of one notice, chosen by the "noticeId" intent extra, and keeps a
 * RecyclerView in step with a presenter. User actions such as send, resend, delete, like, load
 * older and retry go to a CommentsContract.UserActionsListener, which is a CommentsPresenter. The
 * presenter answers through the CommentsContract.View methods, and those edit commentItems and
 * then notify the adapter. commentItems runs oldest first, with an optional status-only "load
 * more" item at index 0; incoming lists are newest first and are reversed on insert. A new-comment
 * broadcast for this notice starts an incremental fetch, and loadingComments with
 * waitingToLoadComments lets at most one such fetch be queued behind a running one. A locally
 * written comment is tracked by its generatedId through SENDING, SENT and FAILED.
 */
package com.zalretia.notices.comments;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalretia.Manifest;
import com.zalretia.R;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.User;
import com.zalretia.notices.comments.layout.CommentItem;
import com.zalretia.notices.comments.layout.CommentItemAdapter;
import com.zalretia.notices.comments.layout.CommentStatus;
import com.zalretia.notices.comments.layout.CommentViewClickListener;
import com.zalretia.notices.responses.reactors.ReactorType;
import com.zalretia.notices.responses.reactors.ReactorsView;
import com.zalretia.user.userview.UserViewActivity;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;
import com.zalretia.util.TextWatcherAdapter;
import com.zalretia.util.ToolbarHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsActivity  extends AppCompatActivity
        implements CommentsContract.View, CommentViewClickListener {

    /**
     * Broadcast action to let this activity know about new comments.
     */
    public static final String BROADCAST_ACTION_NEW_COMMENT = "com.zalretia.NEW_COMMENT";

    /**
     * Checked in sendComment against String.length(), so 1000 characters are accepted and 1001 are
     * rejected.
     */
    private final int COMMENT_CONTENT_LIMIT = 1000;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.etComment) EditText etComment;
    @BindView(R.id.imgBtnSend) ImageButton imgBtnSend;
    @BindView(R.id.slNoComments) ScrollView slNoComments;
    @BindView(R.id.llInput) LinearLayout llInput;
    @BindView(R.id.llError) LinearLayout llError;
    @BindView(R.id.llNewComment) LinearLayout llNewComment;
    @BindView(R.id.tvNewComment) TextView tvNewComment;
    @BindView(R.id.circularProgressBar) CircularProgressBar circularProgressBar;

    private List<CommentItem> commentItems;
    private CommentItemAdapter commentItemAdapter;

    /**
     * 0 means the intent carried no notice id; loadNotice then finishes the activity.
     */
    long noticeId = 0;

    CommentsContract.UserActionsListener userActionsListener;

    /**
     * True while an initial or incremental load is in flight; every setLoaded... result callback
     * except setLoadedOlderComments clears it.
     */
    boolean loadingComments = false;
    /**
     * Set when a new-comment fetch is requested during another load; the next setLoadedComments or
     * setLoadedNewComments replays it, so several broadcasts collapse into one fetch.
     */
    boolean waitingToLoadComments = false;
    /**
     * While false, setCommentSending swaps the empty-thread placeholder for the list before adding
     * the comment.
     */
    boolean commentsVisible;
    /**
     * Mirrors whether the send button is shown, so its slide animations play only when the text
     * goes from empty to non-empty or back.
     */
    boolean commentSendVisible;

    BroadcastReceiver receiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_comments);
        ToolbarHelper.init(this, R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);

        // Runs before the presenter is created so that noticeId is already set when loadComments
        // is called below.
        loadNotice();
        initRecyclerView();
        initInput();

        userActionsListener = new CommentsPresenter(this, this);

        // Raised before the first request so a broadcast arriving during the initial load is
        // deferred rather than run alongside it.
        loadingComments = true;
        userActionsListener.loadComments(noticeId);

        // The receiver is created and registered here, once, and unregistered in onDestroy. Only
        // senders holding the app's own signature permission reach it.
        initReceiver();
        // Passing a null scheduler to registerReceiver runs onReceive on the main thread, which
        // lets it touch commentItems and views directly.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_NEW_COMMENT);
        registerReceiver(receiver, filter, Manifest.permission.C2D_MESSAGE, null);
    }

    /**
     * With a non-blank "title" extra the notice title becomes the title and "comments" the
     * subtitle; a blank one such as "  " trims to empty and falls back to "comments" as the title.
     * A missing id shows an error toast and finishes.
     */
    private void loadNotice() {
        noticeId = getIntent().getLongExtra("noticeId", 0);

        String noticeTitle = getIntent().getStringExtra("title");
        if (noticeTitle != null && !noticeTitle.trim().equals("")) {
            setTitle(noticeTitle);
            getSupportActionBar().setSubtitle(R.string.comments);
        } else {
            setTitle(R.string.comments);
        }

        if (noticeId == 0) {
            showErrorMessage(getString(R.string.unable_to_load_comments));
            finish();
        }
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        commentItems = new ArrayList<>();

        commentItemAdapter = new CommentItemAdapter(this, commentItems, this);
        recyclerView.setAdapter(commentItemAdapter);
    }

    private void initReceiver() {
        // Expects the "new_comment" extra to be a JSON object with a numeric "noticeId". A missing
        // extra or member is logged and the broadcast ignored. Broadcasts for other notices are
        // ignored too.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                AppLogger.d("CommentsActivity", "Action: " + action);

                if (action.equals(BROADCAST_ACTION_NEW_COMMENT)) {
                    String newCommentJson = intent.getStringExtra("new_comment");
                    AppLogger.d("CommentsActivity", newCommentJson);

                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject newComment = parser.parse(newCommentJson).getAsJsonObject();
                        long notificationNoticeId = newComment.get("noticeId").getAsLong();

                        // Only a comment for the notice on screen triggers a fetch.
                        if (noticeId == notificationNoticeId) {
                            loadNewComments();
                        }
                    } catch (Exception e) {
                        AppLogger.e("CommentsActivity", e.getMessage(), e);
                    }
                }
            }
        };
    }

    /**
     * Fetches comments newer than the latest SENT comment, or queues the fetch if a load is
     * running. Example: items [header, A SENT 10:00, B SENT 10:05, C FAILED] give count 3; i=0
     * checks C and skips it, i=1 picks B, so the timestamp is B's 10:05.
     */
    private void loadNewComments() {
        if (!loadingComments) {
            loadingComments = true;
            waitingToLoadComments = false;

            // Stays 0 when no SENT item exists, for example on an empty list.
            long timeStamp = 0;

            // Use the newest successfully sent comment as the reference time
            int count = commentItems.size() - 1;
            for (int i = 0; i < commentItems.size(); i++) {
                CommentItem commentItem = commentItems.get(count - i);
                if (commentItem.getCommentStatus() == CommentStatus.SENT) {
                    timeStamp = DateHelper.getUnixTimeStamp(commentItem.getDateSent());
                    break;
                }
            }

            userActionsListener.loadNewComments(noticeId, timeStamp);
        } else {
            waitingToLoadComments = true;
        }
    }

    /**
     * Shows the send button once text appears and hides it when the field empties. After the
     * slide-out it becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void initInput() {
        etComment.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                super.onTextChanged(text, start, before, count);

                if (text.length() > 0) {
                    if (!commentSendVisible) {
                        commentSendVisible = true;
                        imgBtnSend.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.SlideInUp).duration(300).playOn(imgBtnSend);
                    }
                } else {
                    if (commentSendVisible) {
                        commentSendVisible = false;
                        YoYo.with(Techniques.SlideOutDown).duration(300).onEnd(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                imgBtnSend.setVisibility(View.INVISIBLE);
                            }
                        }).playOn(imgBtnSend);
                    }
                }
            }
        });
    }

    /**
     * Over-long text is kept in the field with an error toast. Otherwise it is sent with
     * generatedId 0, whereas onResendComment passes an item's existing id, and the field is
     * cleared.
     */
    @OnClick(R.id.imgBtnSend) public void sendComment() {
        String content = etComment.getText().toString();

        if (content.length() > COMMENT_CONTENT_LIMIT) {
            showErrorMessage(getString(R.string.comment_too_long));
        } else {
            userActionsListener.sendComment(0, noticeId, content);

            etComment.setText("");
        }
    }

    @Override
    public void showErrorMessage(String message) {
        App.showToastMessage(this, message);
    }

    @Override
    public void setCommentSending(long generatedId, User user, String content, Date dateSent) {
        if (!commentsVisible) {
            slNoComments.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        boolean commentExists = false;

        for (int i = 0; i < commentItems.size(); i++) {
            CommentItem commentItem = commentItems.get(i);
            if (commentItem.getGeneratedId() == generatedId) {
                commentExists = true;
                commentItem.setCommentStatus(CommentStatus.SENDING);

                commentItems.set(i, commentItem);
                commentItemAdapter.notifyDataSetChanged();

                break;
            }
        }

        if (!commentExists) {
            CommentItem commentItem = new CommentItem();
            commentItem.setGeneratedId(generatedId);
            commentItem.setName(App.getFullName(user));
            commentItem.setCommenter(user);
            commentItem.setDeleteEnabled(true);
            commentItem.setAvatarSender(user.getAvatar());
            commentItem.setContent(content);
            commentItem.setDateSent(dateSent);
            commentItem.setCommentStatus(CommentStatus.SENDING);

            commentItems.add(commentItem);
            commentItemAdapter.notifyDataSetChanged();

            recyclerView.scrollToPosition(commentItems.size() - 1);
        }
    }

    @Override
    public void setCommentSent(long generatedId, long commentId, Date dateSent) {
        for (int i = 0; i < commentItems.size(); i++) {
            CommentItem commentItem = commentItems.get(i);
            if (commentItem.getGeneratedId() == generatedId) {
                commentItem.setCommentId(commentId);
                commentItem.setDateSent(dateSent);
                commentItem.setCommentStatus(CommentStatus.SENT);

                commentItems.set(i, commentItem);
                commentItemAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void setCommentFailed(long generatedId) {
        for (int i = 0; i < commentItems.size(); i++) {
            CommentItem commentItem = commentItems.get(i);
            if (commentItem.getGeneratedId() == generatedId) {
                commentItem.setCommentStatus(CommentStatus.FAILED);
                commentItems.set(i, commentItem);
                commentItemAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void setLoadedComments(List<CommentItem> comments, CommentStatus commentStatus) {
        loadingComments = false;

        if (comments.size() <= 0) {
            commentsVisible = false;

            slNoComments.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            commentItems.clear();

            int count = comments.size() - 1;
            for (int i = 0; i < comments.size(); i++) {
                commentItems.add(comments.get(count - i));
            }

            // Done before the notify so that list and header reach the adapter in one refresh.
            setLoadMoreStatus(commentStatus, false);

            commentItemAdapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(commentItems.size() - 1);
        }

        // The input row is revealed whether or not comments were found.
        llInput.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.SlideInUp).duration(500).playOn(llInput);

        if (waitingToLoadComments) {
            waitingToLoadComments = false;
            loadNewComments();
        }
    }

    @Override
    public void setLoadedNewComments(List<CommentItem> comments) {
        loadingComments = false;

        if (comments.size() > 0) {
            slNoComments.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            int count = comments.size() - 1;
            for (int i = 0; i < comments.size(); i++) {
                commentItems.add(comments.get(count - i));
            }

            commentItemAdapter.notifyDataSetChanged();

            notifyNewComments(comments.size());

            recyclerView.scrollBy(0, 500);
        }

        if (waitingToLoadComments) {
            waitingToLoadComments = false;
            loadNewComments();
        }
    }

    @Override
    public void setLoadedOlderComments(List<CommentItem> comments, CommentStatus commentStatus) {
        setLoadMoreStatus(null, false);

        for (int i = 0; i < comments.size(); i++) {
            commentItems.add(0, comments.get(i));
        }

        setLoadMoreStatus(commentStatus, false);

        AppLogger.d("Load more", String.valueOf(commentStatus));

        commentItemAdapter.notifyDataSetChanged();
        // Example: with 5 older comments and a header, they take indexes 1 to 5 and the previous
        // top comment sits at 6, which is comments.size() + 1.
        recyclerView.scrollToPosition(comments.size() + 1);
    }

    @Override
    public void setLoadMoreStatus(CommentStatus commentStatus, boolean updateView) {
        if (commentItems.size() > 0) {
            CommentItem commentItem = commentItems.get(0);
            if (commentItem.getCommentStatus() == CommentStatus.LOAD_MORE
                    || commentItem.getCommentStatus() == CommentStatus.LOADING_MORE
                    || commentItem.getCommentStatus() == CommentStatus.LOAD_MORE_FAILED) {

                if (commentStatus == null) {
                    commentItems.remove(0);
                } else {
                    commentItem.setCommentStatus(commentStatus);
                    commentItems.set(0, commentItem);
                }
            } else {
                if (commentStatus != null) {
                    CommentItem loadMoreItem = new CommentItem();
                    loadMoreItem.setCommentStatus(commentStatus);
                    commentItems.add(0, loadMoreItem);
                }
            }
        }

        if (updateView) {
            commentItemAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the singular string for counts up to 1 and the plural otherwise, e.g. 3 gives "3 " plus
     * new_comments. The banner fades in over 500 ms and then fades out after a further 2000 ms.
     */
    private void notifyNewComments(int newCommentCount) {
        String strNewComment = getString(R.string.new_comment);
        String strNewComments = getString(R.string.new_comments);

        tvNewComment.setText(newCommentCount + " "
                + (newCommentCount <= 1 ? strNewComment : strNewComments));

        llNewComment.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FadeInDown).duration(500).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                YoYo.with(Techniques.FadeOutUp).delay(2000).duration(500).playOn(llNewComment);
            }
        }).playOn(llNewComment);
    }

    @Override
    public void setCommentDeleted(long generatedId) {
        for (int i = 0; i < commentItems.size(); i++) {
            CommentItem commentItem = commentItems.get(i);
            if (commentItem.getGeneratedId() == generatedId) {
                commentItems.remove(i);
                commentItemAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void unDeleteComment(CommentItem deletedComment) {
        App.showToastMessage(this, getString(R.string.unable_to_delete_comment));

        boolean inserted = false;

        for (int i = 0; i < commentItems.size(); i++) {
            CommentItem commentItem = commentItems.get(i);
            // The "load more" header at index 0 has no send date and stays above every comment.
            if (commentItem.getDateSent() != null
                    && commentItem.getDateSent().getTime() > deletedComment.getDateSent().getTime()) {
                inserted = true;
                commentItems.add(i, deletedComment);
                commentItemAdapter.notifyDataSetChanged();
                break;
            }
        }

        if (!inserted) {
            commentItems.add(deletedComment);
            commentItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setCommentLiked(long generatedId, boolean liked) {
        for (int i = 0; i < commentItems.size(); i++) {
            CommentItem commentItem = commentItems.get(i);
            if (commentItem.getGeneratedId() == generatedId) {
                commentItem.setLiked(liked);

                int likeCount = commentItem.getLikeCount();
                if (liked) {
                    likeCount += 1;
                } else {
                    likeCount -= 1;
                }

                commentItem.setLikeCount(likeCount);

                commentItems.set(i, commentItem);
                commentItemAdapter.notifyDataSetChanged();

                break;
            }
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        if (active) {
            recyclerView.setVisibility(View.GONE);
            slNoComments.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);

            circularProgressBar.setVisibility(View.VISIBLE);
        } else {
            circularProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setError() {
        recyclerView.setVisibility(View.GONE);
        slNoComments.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);

        circularProgressBar.setVisibility(View.GONE);

        llError.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btnRetry) public void retryLoadingComments() {
        userActionsListener.loadComments(noticeId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onResendComment(final int position) {
        CommentItem commentItem = commentItems.get(position);
        userActionsListener.sendComment(commentItem.getGeneratedId(), noticeId, commentItem.getContent());
    }

    @Override
    public void onDeleteComment(final int position) {
        // Deletion is requested only on the positive button; cancel leaves the list as it is.
        new MaterialDialog.Builder(this)
                .content(R.string.delete_comment_confirmation)
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        CommentItem commentItem = commentItems.get(position);
                        userActionsListener.deleteComment(commentItem);
                    }
                }).show();
    }

    @Override
    public void onLike(int position) {
        // The current liked flag decides between like and unlike, so each tap toggles.
        CommentItem commentItem = commentItems.get(position);

        if (commentItem.isLiked()) {
            userActionsListener.unLikeComment(commentItem);
        } else {
            userActionsListener.likeComment(commentItem);
        }
    }

    @Override
    public void onLoadOlderComments() {
        userActionsListener.loadOlderComments(noticeId);
    }

    @Override
    public void onClickUser(int position) {
        // Opens the commenter's profile, passing the display name as title, the username as
        // description and the normal-size avatar link.
        CommentItem commentItem = commentItems.get(position);
        User user = commentItem.getCommenter();

        long userId = user.getId();
        String name = commentItem.getName();
        String username = user.getUsername();
        Avatar avatar = commentItem.getAvatarSender();

        Intent intent = new Intent(this, UserViewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("title", name);
        intent.putExtra("description", username);
        intent.putExtra("avatar_link_normal", avatar.getLinkNormal());
        startActivity(intent);
    }

    @Override
    public void onClickLikers(int position) {
        // Lists the users who liked this comment, looked up by its server commentId.
        CommentItem commentItem = commentItems.get(position);
        ReactorsView reactorView = new ReactorsView(this,
                commentItem.getCommentId(), ReactorType.COMMENT);
        reactorView.showReactors("like");
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch logs this instead of crashing while the activity is destroyed.
        super.onDestroy();

        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            AppLogger.e("CommentsActivity", e.getMessage(), e);
        }
    }
}
