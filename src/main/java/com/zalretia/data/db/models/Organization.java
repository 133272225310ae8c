/*
 * Holds one organization row plus relations that are resolved lazily: a single avatar found by
 * avatarId, and lists of boards and collaborators found by this organization's id. Each relation
 * getter throws DaoException when no daoSession is attached. The avatar is loaded again whenever
 * avatarId no longer matches the key it was loaded for. Each list is queried once and kept until
 * its reset method is called.
 */
package com.zalretia.data.db.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "ORGANIZATION".
 */
public class Organization {

    private Long id;
    private Long avatarId;
    private Long userId;
    private String username;
    private String name;
    private String description;
    private String category;
    private Date dateCreated;
    private Date dateUpdated;

    /** Set by the DAO on load and insert; relations resolve through it. */
    private transient DaoSession daoSession;

    /**
     * avatar is valid only for the avatarId recorded in avatar__resolvedKey; getAvatar compares
     * that key with avatarId to decide whether to load again.
     */
    private Avatar avatar;
    private Long avatar__resolvedKey;

    /**
     * null means the list has not been queried yet; an empty list is kept as a real result and
     * does not trigger another query.
     */
    private List<Board> boardList;
    private List<OrgCollaborator> orgCollaboratorList;

    public Organization() {
    }

    public Organization(Long id, Long avatarId, Long userId, String username, String name, String description, String category, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.avatarId = avatarId;
        this.userId = userId;
        this.username = username;
        this.name = name;
        this.description = description;
        this.category = category;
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

    public Long getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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
    public Avatar getAvatar() {
        // The key is read once, so the lookup and the recorded key refer to the same value even if
        // avatarId changes in the meantime.
        Long __key = this.avatarId;
        // With avatarId 5 and resolved key 5, the cached avatar is returned; after setAvatarId(7)
        // the keys differ and avatar 7 is loaded. When avatarId is null the resolved key stays
        // null, so each call runs load again.
        if (avatar__resolvedKey == null || !avatar__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AvatarDao targetDao = daoSession.getAvatarDao();
            Avatar avatarNew = targetDao.load(__key);
            // The load runs outside the lock; the object and its key are then assigned together
            // under it, so setAvatar cannot interleave between the two assignments.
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
            // Replacing the avatar also rewrites avatarId, so a null avatar clears avatarId. The
            // resolved key is set to match, so an avatar that has an id is returned by getAvatar
            // without a query.
            avatarId = avatar == null ? null : avatar.getId();
            avatar__resolvedKey = avatarId;
        }
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<Board> getBoardList() {
        if (boardList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BoardDao targetDao = daoSession.getBoardDao();
            List<Board> boardListNew = targetDao._queryOrganization_BoardList(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list meanwhile, that
                // list is kept and this query's result is dropped.
                if(boardList == null) {
                    boardList = boardListNew;
                }
            }
        }
        return boardList;
    }

    /** Drops the kept list so the next get queries again. */
    public synchronized void resetBoardList() {
        boardList = null;
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<OrgCollaborator> getOrgCollaboratorList() {
        if (orgCollaboratorList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OrgCollaboratorDao targetDao = daoSession.getOrgCollaboratorDao();
            List<OrgCollaborator> orgCollaboratorListNew = targetDao._queryOrganization_OrgCollaboratorList(id);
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
