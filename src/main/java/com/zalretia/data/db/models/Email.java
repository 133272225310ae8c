/*
 * Plain data holder for one row of the EMAIL table, with one field per column and a getter and
 * setter for each. EmailDao builds instances from cursor rows through the full constructor and
 * reads their fields through the getters when it binds statements.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "EMAIL".
 */
public class Email {

    /**
     * Stays null until the row is inserted, when EmailDao's updateKeyAfterInsert sets it to the
     * new row id.
     */
    private Long id;
    private String email;
    /**
     * A wrapper, so an unknown state stays null instead of becoming false; EmailDao stores true as
     * 1 and false as 0.
     */
    private Boolean verified;
    private Date dateVerified;
    private Date dateCreated;
    private Date dateUpdated;

    public Email() {
    }

    public Email(Long id, String email, Boolean verified, Date dateVerified, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.email = email;
        this.verified = verified;
        this.dateVerified = dateVerified;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public Date getDateVerified() {
        return dateVerified;
    }

    public void setDateVerified(Date dateVerified) {
        this.dateVerified = dateVerified;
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
