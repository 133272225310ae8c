/*
 * Defines the two sides of the comments screen: View, which CommentsActivity implements to render
 * list and send state, and UserActionsListener, which takes the user's requests. A comment written
 * on the device is identified by a generatedId until the server returns a commentId.
 */
package com.zalretia.notices.comments;

import com.zalretia.data.db.models.User;
import com.zalretia.notices.comments.layout.CommentItem;
import com.zalretia.notices.comments.layout.CommentStatus;

import java.util.Date;
import java.util.List;

public class CommentsContract {
    interface View {
        void setProgressIndicator(boolean active);

        void setError();

        void setLoadedComments(List<CommentItem> comments, CommentStatus commentStatus);

        void setLoadedNewComments(List<CommentItem> comments);

        void setLoadedOlderComments(List<CommentItem> comments, CommentStatus commentStatus);

        /**
         * A null commentStatus removes the "load more" header; updateView decides whether the
         * adapter is notified at once.
         */
        void setLoadMoreStatus(CommentStatus commentStatus, boolean updateView);

        void setCommentSending(long generatedId, User commenter, String content, Date dateSent);

        void setCommentSent(long generatedId, long commentId, Date dateSent);

        void setCommentFailed(long generatedId);

        void setCommentDeleted(long generatedId);

        /**
         * Restores a comment whose deletion failed, placing it back in date order.
         */
        void unDeleteComment(CommentItem deletedComment);

        void setCommentLiked(long generatedId, boolean liked);

        void showErrorMessage(String message);
    }

    interface UserActionsListener {
        void loadComments(long noticeId);

        /**
         * timeStamp is the Unix time of the newest sent comment, or 0 when none exists.
         */
        void loadNewComments(long noticeId, long timeStamp);

        void loadOlderComments(long noticeId);

        /**
         * CommentsActivity passes generatedId 0 for a new comment and the item's existing id for a
         * resend.
         */
        void sendComment(long generatedId, long noticeId, String content);

        void deleteComment(CommentItem commentItem);

        void likeComment(CommentItem commentItem);

        void unLikeComment(CommentItem commentItem);
    }
}
