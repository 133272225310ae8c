/*
 * Holds one row of the NOTIFICATION table as a plain bean of thirteen nullable fields, filled and
 * read by NotificationDao, with no session and no related entities.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "NOTIFICATION".
 */
public class Notification {

    /**
     * Row key; NotificationDao overwrites it with the row id SQLite assigns after an insert.
     */
    private Long id;
    private Long userId;
    private String title;
    private String content;
    /**
     * Type and meta are free-form strings, stored and returned as given with no check in this
     * class or its DAO.
     */
    private String type;
    private String meta;
    /**
     * Flags are Boolean rather than boolean so a NULL column can stay null and remain distinct
     * from false.
     */
    private Boolean isReceived;
    /**
     * Dates are kept as Date objects here and stored by NotificationDao as epoch milliseconds.
     */
    private Date dateReceived;
    private Boolean isRead;
    private Date dateRead;
    private Boolean isSeen;
    private Date dateCreated;
    private Date dateUpdated;

    /**
     * Used when the fields are to be set one by one through the setters.
     */
    public Notification() {
    }

    /**
     * Argument order follows the thirteen columns in the order NotificationDao.readEntity reads
     * them, so the two change together.
     */
    public Notification(Long id, Long userId, String title, String content, String type, String meta, Boolean isReceived, Date dateReceived, Boolean isRead, Date dateRead, Boolean isSeen, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.content = content;
        this.type = type;
        this.meta = meta;
        this.isReceived = isReceived;
        this.dateReceived = dateReceived;
        this.isRead = isRead;
        this.dateRead = dateRead;
        this.isSeen = isSeen;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMeta() {
        return meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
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

    public Boolean getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(Boolean isSeen) {
        this.isSeen = isSeen;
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
}
