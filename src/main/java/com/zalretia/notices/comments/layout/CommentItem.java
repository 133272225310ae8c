/*
 * Holds one comment row's data as plain fields with getters and setters. It derives and checks
 * nothing, so each field means only what callers set.
 */
package com.zalretia.notices.comments.layout;

import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.User;

import java.util.Date;

/**
 * One comment row, or the load-more row at the top (only a status). generatedId is local and
 * stays fixed while the comment is sent; commentId is the server's id once sent.
 */
public class CommentItem {
    private long generatedId;
    /**
     * A long field starts at 0, and it keeps that value until a caller stores the server's id.
     */
    private long commentId;
    private String name;
    private String content;
    /**
     * Null until set, like every object field here, and the load-more row leaves it null.
     */
    private Date dateSent;
    /**
     * likeCount and liked are separate fields, so changing liked does not change the count, and
     * callers must keep the two in step.
     */
    private int likeCount;
    private boolean liked;
    /**
     * Defaults to false, so deletion stays off unless a caller turns it on.
     */
    private boolean deleteEnabled;
    /**
     * commenter and avatarSender are independent, so setting one does not fill in the other.
     */
    private User commenter;
    private Avatar avatarSender;
    private CommentStatus commentStatus;

    public long getGeneratedId() { return generatedId; }
    public void setGeneratedId(long generatedId) { this.generatedId = generatedId; }

    public long getCommentId() { return commentId; }
    public void setCommentId(long commentId) { this.commentId = commentId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public Date getDateSent() { return dateSent; }
    public void setDateSent(Date dateSent) { this.dateSent = dateSent; }

    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }

    public boolean isLiked() { return liked; }
    public void setLiked(boolean liked) { this.liked = liked; }

    public boolean isDeleteEnabled() { return deleteEnabled; }
    public void setDeleteEnabled(boolean deleteEnabled) { this.deleteEnabled = deleteEnabled; }

    public User getCommenter() { return commenter; }
    public void setCommenter(User commenter) { this.commenter = commenter; }

    public Avatar getAvatarSender() { return avatarSender; }
    public void setAvatarSender(Avatar avatarSender) { this.avatarSender = avatarSender; }

    public CommentStatus getCommentStatus() { return commentStatus; }
    public void setCommentStatus(CommentStatus commentStatus) { this.commentStatus = commentStatus; }
}
