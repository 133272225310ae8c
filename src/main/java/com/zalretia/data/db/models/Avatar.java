/*
 * Holds one avatar row: its id, two image links, and the created and updated dates. Unlike Board,
 * it has no session and no lazy relations, so an instance behaves the same whether or not it came
 * from the database.
 */
package com.zalretia.data.db.models;

import java.util.Date;

/**
 * Entity mapped to table "AVATAR".
 */
public class Avatar {

    private Long id;
    private String linkSmall;
    private String linkNormal;
    private Date dateCreated;
    private Date dateUpdated;

    public Avatar() {
    }

    /**
     * The arguments follow the AVATAR column order, which AvatarDao.readEntity relies on when
     * building an instance from a cursor.
     */
    public Avatar(Long id, String linkSmall, String linkNormal, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.linkSmall = linkSmall;
        this.linkNormal = linkNormal;
        this.dateCreated = dateCreated;
        this.dateUpdated = dateUpdated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLinkSmall() {
        return linkSmall;
    }

    public void setLinkSmall(String linkSmall) {
        this.linkSmall = linkSmall;
    }

    public String getLinkNormal() {
        return linkNormal;
    }

    public void setLinkNormal(String linkNormal) {
        this.linkNormal = linkNormal;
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
