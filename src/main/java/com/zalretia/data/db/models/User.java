/*
 * Holds one user row plus relations that are resolved lazily: an email found by emailId, an avatar
 * found by avatarId, and lists of follower items and collaborators found by this user's id. Each
 * relation getter throws DaoException when no daoSession is attached. The email and avatar are
 * loaded again whenever their id field no longer matches the key recorded at the last load. Each
 * list is queried once and kept until its reset method runs.
 */
package com.zalretia.data.db.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "USER".
 */
public class User {

    private Long id;
    private Long emailId;
    private Long avatarId;
    private String username;
    private String firstName;
    private String lastName;
    private String visibility;
    private Date dateCreated;
    private Date dateUpdated;

    /** Set by the DAO on load and insert; relations resolve through it. */
    private transient DaoSession daoSession;

    /**
     * email is valid only for the key kept in email__resolvedKey. setEmailId alone leaves both
     * fields untouched, which is how the next getEmail notices the change and loads again.
     */
    private Email email;
    private Long email__resolvedKey;

    private Avatar avatar;
    private Long avatar__resolvedKey;

    /**
     * null means the list has not been queried yet; once set, a list stays until reset, even if
     * rows are added or removed in the database.
     */
    private List<FollowerItem> followerItemList;
    private List<OrgCollaborator> orgCollaboratorList;

    public User() {
    }

    public User(Long id, Long emailId, Long avatarId, String username, String firstName, String lastName, String visibility, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.emailId = emailId;
        this.avatarId = avatarId;
        this.username = username;
        this.firstName = firstName;
        this.lastName = lastName;
        this.visibility = visibility;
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

    public Long getEmailId() {
        return emailId;
    }

    public void setEmailId(Long emailId) {
        this.emailId = emailId;
    }

    public Long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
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
    public Email getEmail() {
        // Reading emailId once keeps the loaded email and the recorded key tied to the same id if
        // another thread changes emailId during the load.
        Long __key = this.emailId;
        // For emailId 3 with resolved key 3, the cached email comes back. A null emailId leaves
        // the resolved key null, so every call repeats the load.
        if (email__resolvedKey == null || !email__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EmailDao targetDao = daoSession.getEmailDao();
            Email emailNew = targetDao.load(__key);
            // The object and the key are assigned in one synchronized block, so setEmail cannot
            // run between the two assignments.
            synchronized (this) {
                email = emailNew;
                email__resolvedKey = __key;
            }
        }
        return email;
    }

    public void setEmail(Email email) {
        synchronized (this) {
            this.email = email;
            // A null email clears emailId; otherwise emailId takes the email's id. The resolved
            // key is set to match, so when that id is not null, getEmail returns the object passed
            // in without a query.
            emailId = email == null ? null : email.getId();
            email__resolvedKey = emailId;
        }
    }

    /** Loaded on first access, and again whenever the key has changed since. */
    public Avatar getAvatar() {
        Long __key = this.avatarId;
        if (avatar__resolvedKey == null || !avatar__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AvatarDao targetDao = daoSession.getAvatarDao();
            // The load runs outside the lock; only the two assignments below are synchronized.
            Avatar avatarNew = targetDao.load(__key);
            synchronized (this) {
                avatar = avatarNew;
                avatar__resolvedKey = __key;
            }
        }
        return avatar;
    }

    public void setAvatar(Avatar avatar) {
        synchronized (this) {
            this.avatar = avatar;
            // Updates avatarId, the object and the resolved key in one step; a null avatar clears
            // avatarId.
            avatarId = avatar == null ? null : avatar.getId();
            avatar__resolvedKey = avatarId;
        }
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<FollowerItem> getFollowerItemList() {
        if (followerItemList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FollowerItemDao targetDao = daoSession.getFollowerItemDao();
            // The query is keyed by this user's id and runs without holding the lock.
            List<FollowerItem> followerItemListNew = targetDao._queryUser_FollowerItemList(id);
            synchronized (this) {
                // Checked again under the lock, so if two threads race here the first list stored
                // wins and both callers return it.
                if(followerItemList == null) {
                    followerItemList = followerItemListNew;
                }
            }
        }
        return followerItemList;
    }

    /** Drops the kept list so the next get queries again. */
    public synchronized void resetFollowerItemList() {
        followerItemList = null;
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<OrgCollaborator> getOrgCollaboratorList() {
        if (orgCollaboratorList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrgCollaboratorDao targetDao = daoSession.getOrgCollaboratorDao();
            // Keyed by this user's id, through a different collaborator DAO query from the one
            // Organization uses with its own id.
            List<OrgCollaborator> orgCollaboratorListNew = targetDao._queryUser_OrgCollaboratorList(id);
            synchronized (this) {
                if(orgCollaboratorList == null) {
                    orgCollaboratorList = orgCollaboratorListNew;
                }
            }
        }
        return orgCollaboratorList;
    }

    /** Drops the kept list so the next get queries again. */
    public synchronized void resetOrgCollaboratorList() {
        orgCollaboratorList = null;
    }
}
