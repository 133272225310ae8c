/*
 * Holds one row of the NOTICE table as a mutable bean with eleven column fields, filled by
 * NoticeDao through the full constructor when a row is read or through the setters when an
 * existing object is refreshed. When NoticeDao attaches the object it hands over a DaoSession, and
 * the attachment list is fetched through that session's AttachmentDao the first time it is asked
 * for. The list then stays cached on the object until resetAttachmentList clears it. A Notice
 * built with new and never inserted or loaded has no session and cannot resolve the list.
 */
package com.zalretia.data.db.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "NOTICE".
 */
public class Notice {

    /**
     * Primary key, which may be null before insert; NoticeDao then writes the row id that SQLite
     * assigns back here through updateKeyAfterInsert, and getAttachmentList passes this value to
     * its query.
     */
    private Long id;
    private Long boardId;
    private Long userId;
    private String title;
    private String content;
    /**
     * Stored as its own column and not derived from attachmentList in this class, so setting it
     * does not change what getAttachmentList returns.
     */
    private Boolean hasAttachment;
    private Date dateCreated;
    private Date dateUpdated;
    private Boolean reactionsEnabled;
    private Boolean commentsEnabled;
    private String responses;

    /** Set by the DAO on load and insert; relations resolve through it. */
    private transient DaoSession daoSession;

    /**
     * Null means not fetched yet or reset; a fetched empty list is non-null and is kept, so it is
     * not queried again.
     */
    private List<Attachment> attachmentList;

    public Notice() {
    }

    /**
     * Parameter order matches the column order 0 to 10 that NoticeDao.readEntity reads, so adding
     * a column means changing both together.
     */
    public Notice(Long id, Long boardId, Long userId, String title, String content, Boolean hasAttachment, Date dateCreated, Date dateUpdated, Boolean reactionsEnabled, Boolean commentsEnabled, String responses) {
        this.id = id;
        this.boardId = boardId;
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.hasAttachment = hasAttachment;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
        this.reactionsEnabled = reactionsEnabled;
        this.commentsEnabled = commentsEnabled;
        this.responses = responses;
    }

    /** Called by the DAO when it attaches this entity. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBoardId() {
        return boardId;
    }

    public void setBoardId(Long boardId) {
        this.boardId = boardId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getHasAttachment() {
        return hasAttachment;
    }

    public void setHasAttachment(Boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public Boolean getReactionsEnabled() {
        return reactionsEnabled;
    }

    public void setReactionsEnabled(Boolean reactionsEnabled) {
        this.reactionsEnabled = reactionsEnabled;
    }

    public Boolean getCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(Boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public String getResponses() {
        return responses;
    }

    public void setResponses(String responses) {
        this.responses = responses;
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<Attachment> getAttachmentList() {
        // The query runs outside the lock, so two threads can both query; the re-check under the
        // lock keeps whichever list was stored first and drops the other.
        if (attachmentList == null) {
            // Without a session there is no AttachmentDao to ask, so a detached object fails here
            // instead of returning null or an empty list.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AttachmentDao targetDao = daoSession.getAttachmentDao();
            List<Attachment> attachmentListNew = targetDao._queryNotice_AttachmentList(id);
            synchronized (this) {
                if(attachmentList == null) {
                    attachmentList = attachmentListNew;
                }
            }
        }
        return attachmentList;
    }

    /** Drops the kept list so the next get queries again. */
    public synchronized void resetAttachmentList() {
        attachmentList = null;
    }
}
