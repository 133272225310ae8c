/*
 * Connects the comments view to the remote comments client, parsing server JSON into CommentItem
 * rows and turning each user action into view updates plus a network call. Sending, deleting,
 * liking and unliking change the view first, keyed by a locally generated id, and are undone or
 * marked failed if the call does not succeed. Two counters are shared by the callbacks:
 * currentGeneratedId, which numbers every row sent from or parsed on this device, and start, the
 * paging offset that loads, sends and deletes move. loadComments fetches the first page,
 * loadOlderComments pages on from start, and loadNewComments fetches comments after a timestamp;
 * all three parse through processComments.
 */
package com.zalretia.notices.comments;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.CommentsClient;
import com.zalretia.conn.retrofit.clients.RetrofitCommentsClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.User;
import com.zalretia.notices.comments.layout.CommentItem;
import com.zalretia.notices.comments.layout.CommentStatus;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CommentsPresenter implements CommentsContract.UserActionsListener {

    private final String TAG = getClass().getSimpleName();
    private Context context;
    private CommentsContract.View view;
    private CommentsClient commentsClient;
    private AppEvents appEvents;
    /**
     * Read once in the constructor; it is shown as the author of comments being sent, and
     * processComments compares against its id to decide which rows may be deleted.
     */
    private User user;
    /**
     * Generated ids of comments whose like or unlike request is in flight. Like and unlike share
     * this list, so while a like is pending an unlike of the same row is ignored, and the reverse.
     */
    private List<Long> generatedIds;
    /**
     * Local row ids, needed because a comment has no server id until sending succeeds. sendComment
     * and processComments both draw from this counter, so ids stay unique across sent and loaded
     * rows; the first id handed out is 1.
     */
    private long currentGeneratedId = 0;
    /**
     * Paging offset: the number of comments already received. loadNewComments and a sent comment
     * also advance it, and a deleted one takes it back, so it counts every comment shown.
     */
    private int start = 0;
    /**
     * Page size; a page shorter than this means the server has no older comments left.
     */
    private int limit = 20;

    /**
     * Opens the database only long enough to read the signed-in user, then closes it.
     */
    public CommentsPresenter(Context context, CommentsContract.View view) {
        this.context = context;
        this.view = view;

        commentsClient = new RetrofitCommentsClient(context);
        appEvents = new AppEvents(context);
        Db db = new Db();
        user = db.getCurrentUser();
        db.close();
        generatedIds = new ArrayList<>();
    }

    @Override
    public void sendComment(long generatedCommentId, long noticeId, String comment) {
        // A value of zero or less asks for a new row id: with the counter at 5 the comment gets 6.
        // A positive id is kept as given, so the view updates its existing row, and the counter
        // does not move.
        if (generatedCommentId <= 0) {
            generatedCommentId = currentGeneratedId + 1;
            currentGeneratedId = generatedCommentId;
        }

        // The comment shows as sending, with the local time, before the request is made.
        view.setCommentSending(generatedCommentId, user, comment, DateHelper.getDate());

        // The anonymous callback can only capture a final variable, and the parameter was possibly
        // reassigned above.
        final long finalGeneratedCommentId = generatedCommentId;
        commentsClient.comment(noticeId, comment, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject data = response.body().getAsJsonObject();
                    long commentId = data.get("id").getAsLong();
                    // The server's creation time replaces the local time shown while sending.
                    Date dateSent = DateHelper.getDate(data.get("dateCreated").getAsLong());

                    view.setCommentSent(finalGeneratedCommentId, commentId, dateSent);
                    // The sent comment shifts older ones further back, as new comments do.
                    start++;
                    appEvents.sendAddCommentAnalytics();
                } else {
                    // A 403 adds an explanatory toast; every unsuccessful response, whatever its
                    // code, marks the row failed.
                    if(response.code() == 403){
                        App.showToastMessage(context, "Sorry, you are not allowed to comment");
                    }
                    view.setCommentFailed(finalGeneratedCommentId);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setCommentFailed(finalGeneratedCommentId);
            }
        });
    }

    @Override
    public void deleteComment(final CommentItem commentItem) {
        // Only a sent comment needs the network to be deleted. A comment still sending or failed
        // has no server id, so it is removed from the view alone, even when offline.
        if(!App.isNetworkAvailable(context) && commentItem.getCommentStatus() == CommentStatus.SENT){
            App.showToastMessage(context, context.getString(R.string.no_internet_connection));
        } else {
            // The row disappears at once; unDeleteComment brings it back if the server refuses or
            // the call fails.
            view.setCommentDeleted(commentItem.getGeneratedId());

            if(commentItem.getCommentStatus() == CommentStatus.SENT) {
                commentsClient.deleteComment(commentItem.getCommentId(), new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(!response.isSuccessful()){
                            view.unDeleteComment(commentItem);
                        } else {
                            // Older comments move one place forward.
                            start--;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        AppLogger.e(TAG, t.getMessage(), t);
                        view.unDeleteComment(commentItem);
                    }
                });
            }
        }
    }


    @Override
    public void likeComment(final CommentItem commentItem) {
        // Offline, the like is refused with a toast and neither the view nor the server is
        // touched.
        if(!App.isNetworkAvailable(context)){
            App.showToastMessage(context, context.getString(R.string.no_internet_connection));
        } else {
            //check if comment is being liked/unliked, if not then process
            if(!commentBeingProcessed(commentItem.getGeneratedId())) {
                addCommentToProcessing(commentItem.getGeneratedId());

                // Shown as liked before the server answers; analytics are sent only after a
                // successful response.
                view.setCommentLiked(commentItem.getGeneratedId(), true);
                commentsClient.likeComment(commentItem.getCommentId(), new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The id is released before checking the result, so success and failure
                        // alike allow the next like or unlike.
                        removeCommentFromProcessing(commentItem.getGeneratedId());

                        if (!response.isSuccessful()) {
                            view.setCommentLiked(commentItem.getGeneratedId(), false);
                        } else {
                            appEvents.sendLikeCommentAnalytics();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        removeCommentFromProcessing(commentItem.getGeneratedId());

                        AppLogger.e(TAG, t.getMessage(), t);
                        view.setCommentLiked(commentItem.getGeneratedId(), false);
                    }
                });
            }
        }
    }

    @Override
    public void unLikeComment(final CommentItem commentItem) {
        if(!App.isNetworkAvailable(context)){
            App.showToastMessage(context, context.getString(R.string.no_internet_connection));
        } else {
            //check if comment is being liked/unliked, if not then process
            if (!commentBeingProcessed(commentItem.getGeneratedId())) {
                addCommentToProcessing(commentItem.getGeneratedId());

                // Mirror of likeComment: shown as unliked at once and set back to liked if the
                // request fails.
                view.setCommentLiked(commentItem.getGeneratedId(), false);
                commentsClient.unLikeComment(commentItem.getCommentId(), new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        removeCommentFromProcessing(commentItem.getGeneratedId());

                        if (!response.isSuccessful()) {
                            view.setCommentLiked(commentItem.getGeneratedId(), true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        removeCommentFromProcessing(commentItem.getGeneratedId());

                        AppLogger.e(TAG, t.getMessage(), t);
                        view.setCommentLiked(commentItem.getGeneratedId(), true);
                    }
                });
            }
        }
    }

    /**
     * Linear search; the Long elements are unboxed, so ids compare by value rather than by
     * reference.
     */
    private boolean commentBeingProcessed(long generatedId) {
        boolean findId = false;
        for(Long tempGeneratedId : generatedIds){
            if(generatedId == tempGeneratedId){
                findId = true;
                break;
            }
        }

        return findId;
    }

    private void addCommentToProcessing(long generatedId) {
        generatedIds.add(generatedId);
    }

    /**
     * Removes only the first match. addCommentToProcessing runs only after commentBeingProcessed
     * returns false, so an id is never in the list twice.
     */
    private void removeCommentFromProcessing(long generatedId) {
        for(int i = 0; i < generatedIds.size(); i++){
            if(generatedIds.get(i) == generatedId){
                generatedIds.remove(i);
                break;
            }
        }
    }

    @Override
    public void loadComments(long noticeId) {
        view.setProgressIndicator(true);
        // Asks for up to limit comments starting at offset start. start is not reset here, so
        // calling this again continues from where earlier loads stopped.
        commentsClient.loadComments(noticeId, 0, start, limit, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                view.setProgressIndicator(false);
                if(response.isSuccessful()){
                    List<CommentItem> commentItems = processComments(response.body());
                    // A full page of 20 shows the load-more row; 13 results give null and no row.
                    // Exactly 20 remaining still shows it, and the next older load returns fewer
                    // and hides it.
                    CommentStatus loadMoreStatus = commentItems.size() < limit ? null : CommentStatus.LOAD_MORE;

                    view.setLoadedComments(commentItems, loadMoreStatus);

                    // Advanced only on success, so after an error the same page is requested
                    // again.
                    start+=commentItems.size();
                } else {
                    if(response.code() == 403){
                        App.showToastMessage(context, "Sorry, you are not allowed to view comments");
                    }
                    view.setError();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.setProgressIndicator(false);
                view.setError();
            }
        });
    }

    @Override
    public void loadNewComments(long noticeId, long createdAfter) {
        // Asks for comments after createdAfter with offset and limit both 0. Errors and failures
        // are ignored, leaving the view as it was.
        commentsClient.loadComments(noticeId, createdAfter, 0, 0, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.isSuccessful()){
                    List<CommentItem> commentItems = processComments(response.body());

                    view.setLoadedNewComments(commentItems);

                    // New comments push older ones back: 20 loaded plus 2 new gives start 22, so
                    // the next older page begins after those 22.
                    start+=commentItems.size();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadOlderComments(long noticeId) {
        // The loading state replaces the load-more row before the request goes out.
        view.setLoadMoreStatus(CommentStatus.LOADING_MORE, true);
        commentsClient.loadComments(noticeId, 0, start, limit, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if(response.isSuccessful()) {
                    List<CommentItem> commentItems = processComments(response.body());
                    CommentStatus loadMoreStatus = commentItems.size() < limit ? null : CommentStatus.LOAD_MORE;

                    view.setLoadedOlderComments(commentItems, loadMoreStatus);

                    start+=commentItems.size();
                } else {
                    // Failure shows LOAD_MORE_FAILED and leaves start unchanged, so retrying asks
                    // for the same page.
                    view.setLoadMoreStatus(CommentStatus.LOAD_MORE_FAILED, true);
                }

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.setLoadMoreStatus(CommentStatus.LOAD_MORE_FAILED, true);
            }
        });
    }

    /**
     * Turns each JSON comment into a CommentItem in server order. A null content stays null, null
     * name fields become empty strings, and null avatar links stay null.
     */
    private List<CommentItem> processComments(JsonArray jsonComments){
        List<CommentItem> commentItems = new ArrayList<>();
        for (int i = 0; i < jsonComments.size(); i++) {
            JsonObject jsonComment = jsonComments.get(i).getAsJsonObject();
            long commentId = jsonComment.get("id").getAsLong();
            String content = jsonComment.get("content").isJsonNull() ? null : jsonComment.get("content").getAsString();
            Date dateCreated = DateHelper.getDate(jsonComment.get("dateCreated").getAsLong());
            int likesCount = jsonComment.get("likes_count").getAsInt();
            boolean likedComment = jsonComment.get("liked_comment").getAsBoolean();

            long userId = jsonComment.get("userId").getAsLong();
            String username = jsonComment.get("username").isJsonNull() ? "" : jsonComment.get("username").getAsString();
            String firstName = jsonComment.get("firstName").isJsonNull() ? "" : jsonComment.get("firstName").getAsString();
            String lastName = jsonComment.get("lastName").isJsonNull() ? "" : jsonComment.get("lastName").getAsString();
            String linkNormal = jsonComment.get("linkNormal").isJsonNull() ? null : jsonComment.get("linkNormal").getAsString();
            String linkSmall = jsonComment.get("linkSmall").isJsonNull() ? null : jsonComment.get("linkSmall").getAsString();

            User commenter = new User();
            commenter.setId(userId);
            commenter.setUsername(username);
            commenter.setFirstName(firstName);
            commenter.setLastName(lastName);

            Avatar avatar = new Avatar();
            avatar.setLinkSmall(linkSmall);
            avatar.setLinkNormal(linkNormal);
            // The response has no avatar dates, so both are given DateHelper.getDate(0L).
            avatar.setDateUpdated(DateHelper.getDate(0L));
            avatar.setDateCreated(DateHelper.getDate(0L));

            CommentItem commentItem = new CommentItem();
            // Pre-increment takes the next id from the counter shared with sendComment, so loaded
            // rows never reuse the id of a comment being sent.
            long generatedId = ++currentGeneratedId;

            commentItem.setGeneratedId(generatedId);
            commentItem.setCommentId(commentId);
            commentItem.setContent(content);
            commentItem.setDateSent(dateCreated);
            commentItem.setLikeCount(likesCount);
            commentItem.setLiked(likedComment);
            commentItem.setName(App.getFullName(commenter));
            commentItem.setCommenter(commenter);
            commentItem.setAvatarSender(avatar);
            // Loaded comments exist on the server, so deleteComment will send a server delete for
            // them.
            commentItem.setCommentStatus(CommentStatus.SENT);
            // Only the signed-in user's own comments can be deleted, judged by matching user ids.
            commentItem.setDeleteEnabled(user.getId() == commenter.getId());

            commentItems.add(commentItem);
        }

        return commentItems;
    }
}
