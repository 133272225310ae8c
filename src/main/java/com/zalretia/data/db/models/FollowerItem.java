/*
 * Plain data holder for one row of the table FollowerItemDao creates, with one field per column
 * and a getter and setter for each. It links a board id to an optional user id and holds an
 * accepted flag with its date.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "FOLLOWER_ITEM".
 */
public class FollowerItem {

    /**
     * Null until insert, when the new row id is written back into it.
     */
    private Long id;
    private Boolean accepted;
    private Date dateAccepted;
    private Date dateCreated;
    private Date dateUpdated;
    /**
     * The only primitive field, so it can never be null and is 0 when the empty constructor is
     * used.
     */
    private long boardId;
    /**
     * A wrapper, unlike boardId, so a row may have no user id.
     */
    private Long userId;

    public FollowerItem() {
    }

    public FollowerItem(Long id, Boolean accepted, Date dateAccepted, Date dateCreated, Date dateUpdated, long boardId, Long userId) {
        this.id = id;
        this.accepted = accepted;
        this.dateAccepted = dateAccepted;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
        this.boardId = boardId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getAccepted() {
        return accepted;
    }

    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
    }

    public Date getDateAccepted() {
        return dateAccepted;
    }

    public void setDateAccepted(Date dateAccepted) {
        this.dateAccepted = dateAccepted;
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

    public long getBoardId() {
        return boardId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
