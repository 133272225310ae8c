/*
 * Holds one collaborator row as plain fields, with no DAO session or relation logic. Organization
 * and User each fetch lists of these through the collaborator DAO, passing their own id. Every
 * field is a nullable object except organizationId, which is a primitive long.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "ORG_COLLABORATOR".
 */
public class OrgCollaborator {

    private Long id;
    private String role;
    private Boolean active;
    private Date dateCreated;
    private Date dateUpdated;
    /**
     * Because this is a primitive, it can never be null: the no-argument constructor leaves it at
     * 0, and a reader cannot tell an unset value from an id of 0.
     */
    private long organizationId;
    private Long userId;

    public OrgCollaborator() {
    }

    /**
     * organizationId is taken as a primitive here, so a caller passing a null Long gets a
     * NullPointerException when Java unboxes it.
     */
    public OrgCollaborator(Long id, String role, Boolean active, Date dateCreated, Date dateUpdated, long organizationId, Long userId) {
        this.id = id;
        this.role = role;
        this.active = active;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
        this.organizationId = organizationId;
        this.userId = userId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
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

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
