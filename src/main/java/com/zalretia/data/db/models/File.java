/*
 * Plain data holder for one row of the FILE table, with one field per column and a getter and
 * setter for each. FileDao builds instances from cursor rows and binds their fields into
 * statements; its attachment query selects rows by attachmentId.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "FILE".
 */
public class File {

    /**
     * Stays null until insert, when FileDao's updateKeyAfterInsert sets it to the new row id.
     */
    private Long id;
    /**
     * Matched against the ATTACHMENT_ID column when FileDao lists all files that have a given
     * attachment id.
     */
    private Long attachmentId;
    /**
     * A wrapper, so a row with no stored size reads back as null rather than 0.
     */
    private Long size;
    private String name;
    private String mimeType;
    private String path;
    /**
     * FileDao stores both dates as epoch milliseconds and reads them back as new Date objects.
     */
    private Date dateCreated;
    private Date dateUpdated;

    public File() {
    }

    public File(Long id, Long attachmentId, Long size, String name, String mimeType, String path, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.attachmentId = attachmentId;
        this.size = size;
        this.name = name;
        this.mimeType = mimeType;
        this.path = path;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(Long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
