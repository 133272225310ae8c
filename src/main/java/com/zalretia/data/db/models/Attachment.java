package com.zalretia.data.db.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "ATTACHMENT".
 */
public class Attachment {

    private Long id;
    private Long noticeId;
    private String type;
    private Date dateCreated;
    private Date dateUpdated;

    /** Set by the DAO on load and insert; relations resolve through it. */
    private transient DaoSession daoSession;

    private List<File> fileList;

    public Attachment() {
    }

    public Attachment(Long id, Long noticeId, String type, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.noticeId = noticeId;
        this.type = type;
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

    public Long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<File> getFileList() {
        if (fileList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FileDao targetDao = daoSession.getFileDao();
            List<File> fileListNew = targetDao._queryAttachment_FileList(id);
            synchronized (this) {
                if(fileList == null) {
                    fileList = fileListNew;
                }
            }
        }
        return fileList;
    }

    /** Drops the kept list so the next get queries again. */
    public synchronized void resetFileList() {
        fileList = null;
    }
}
