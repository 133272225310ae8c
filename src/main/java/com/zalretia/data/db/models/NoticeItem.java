/*
 * Holds one row of the NOTICE_ITEM table: a record pairing a user id with a notice id, along with
 * received, read, updated, seen and read-synced flags and their dates. NoticeItemDao fills it
 * through the constructor or the setters. The DAO hands it a DaoSession on attach, and getNotice
 * uses that session to load the referenced Notice by noticeId. The loaded Notice is cached
 * together with the key it was loaded for and is fetched again whenever noticeId no longer matches
 * that key. setNotice updates the object, the id and the remembered key in one locked step, so no
 * reload follows.
 */
package com.zalretia.data.db.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;

/**
 * Entity mapped to table "NOTICE_ITEM".
 */
public class NoticeItem {

    private Long id;
    private Long userId;
    /**
     * Foreign key to Notice; changing it through setNoticeId does not touch the cached notice, but
     * the next getNotice sees the mismatch and reloads.
     */
    private Long noticeId;
    private Boolean isReceived;
    private Date dateReceived;
    private Boolean isRead;
    private Date dateRead;
    private Boolean isUpdated;
    private Boolean isSeen;
    private Boolean isReadSynced;
    private Date dateCreated;
    private Date dateUpdated;

    /** Set by the DAO on load and insert; relations resolve through it. */
    private transient DaoSession daoSession;

    private Notice notice;
    /**
     * The noticeId value the cached notice was loaded or set for; null means nothing is resolved
     * yet, so with a null noticeId getNotice queries on every call.
     */
    private Long notice__resolvedKey;


    public NoticeItem() {
    }

    /**
     * Parameter order matches columns 0 to 11 as NoticeItemDao.readEntity reads them.
     */
    public NoticeItem(Long id, Long userId, Long noticeId, Boolean isReceived, Date dateReceived, Boolean isRead, Date dateRead, Boolean isUpdated, Boolean isSeen, Boolean isReadSynced, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.userId = userId;
        this.noticeId = noticeId;
        this.isReceived = isReceived;
        this.dateReceived = dateReceived;
        this.isRead = isRead;
        this.dateRead = dateRead;
        this.isUpdated = isUpdated;
        this.isSeen = isSeen;
        this.isReadSynced = isReadSynced;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public Boolean getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(Boolean isReceived) {
        this.isReceived = isReceived;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public void setDateReceived(Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }

    public Date getDateRead() {
        return dateRead;
    }

    public void setDateRead(Date dateRead) {
        this.dateRead = dateRead;
    }

    public Boolean getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(Boolean isUpdated) {
        this.isUpdated = isUpdated;
    }

    public Boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(Boolean isSeen) {
        this.isSeen = isSeen;
    }

    public Boolean getIsReadSynced() {
        return isReadSynced;
    }

    public void setIsReadSynced(Boolean isReadSynced) {
        this.isReadSynced = isReadSynced;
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

    /** Loaded on first access, and again whenever the key has changed since. */
    public Notice getNotice() {
        Long __key = this.noticeId;
        // Example: after a load for noticeId 7 the resolved key is 7 and later calls return the
        // cached Notice; after setNoticeId(9) the keys differ and Notice 9 is loaded.
        if (notice__resolvedKey == null || !notice__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NoticeDao targetDao = daoSession.getNoticeDao();
            // The load runs outside the lock, so concurrent callers may each load; the last one to
            // reach the lock sets both the notice and its key.
            Notice noticeNew = targetDao.load(__key);
            synchronized (this) {
                notice = noticeNew;
                notice__resolvedKey = __key;
            }
        }
        return notice;
    }

    public void setNotice(Notice notice) {
        synchronized (this) {
            this.notice = notice;
            // Taking the id from the given Notice keeps noticeId and the cached object consistent;
            // passing null clears both.
            noticeId = notice == null ? null : notice.getId();
            // Marking the key resolved stops the next getNotice from reloading what was just set,
            // unless that Notice has no id, in which case the key is null and getNotice queries
            // again.
            notice__resolvedKey = noticeId;
        }
    }
}
