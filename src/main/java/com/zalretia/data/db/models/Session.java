/*
 * Holds one session row as four plain nullable fields. SessionDao reads and writes it column by
 * column and fills in id from the row id after an insert.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "SESSION".
 */
public class Session {

    private Long id;
    private String apiKey;
    private Long userId;
    /**
     * SessionDao saves this as its millisecond value and builds a new Date on each read, so an
     * instance read back is never the same object that was saved.
     */
    private Date lastUpdated;

    public Session() {
    }

    public Session(Long id, String apiKey, Long userId, Date lastUpdated) {
        this.id = id;
        this.apiKey = apiKey;
        this.userId = userId;
        this.lastUpdated = lastUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
