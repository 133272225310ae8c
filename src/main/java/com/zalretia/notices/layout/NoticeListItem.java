/*
 * Holds one notice row's data as plain fields with getters and setters.
 */
package com.zalretia.notices.layout;

import com.zalretia.data.db.models.Avatar;

/**
 * One notice row. read starts true: only the feed, which knows each notice item's state, marks
 * rows unread.
 */
public class NoticeListItem {
    /**
     * id, boardId and noticeItemId are three separate longs, and each is 0 until set.
     */
    private long id;
    private long boardId;
    private long noticeItemId;
    private String title;
    private String boardTitle;
    private String content;
    /**
     * The time is stored as ready-made text rather than a date, so rows can't be ordered by it.
     */
    private String time;
    /**
     * Null until set.
     */
    private Avatar avatar;
    private boolean read = true;
    /**
     * Defaults to false; its getter is named hasAttachment(), not an is-prefixed name.
     */
    private boolean hasAttachment;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public long getBoardId() { return boardId; }
    public void setBoardId(long boardId) { this.boardId = boardId; }

    public long getNoticeItemId() { return noticeItemId; }
    public void setNoticeItemId(long noticeItemId) { this.noticeItemId = noticeItemId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getBoardTitle() { return boardTitle; }
    public void setBoardTitle(String boardTitle) { this.boardTitle = boardTitle; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }

    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }

    public boolean hasAttachment() { return hasAttachment; }
    public void setHasAttachment(boolean hasAttachment) { this.hasAttachment = hasAttachment; }
}
