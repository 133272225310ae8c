/*
 * Holds one BOARD row and resolves its relations through the DAO session it receives on load or
 * insert. The avatar is found by avatarId, and the notices and follower items by the board's id.
 * The avatar is reloaded whenever avatarId no longer matches the key it was loaded for, while the
 * two lists are queried once and kept until their reset methods are called. Each of these getters
 * throws on an entity that never received a session.
 */
package com.zalretia.data.db.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity mapped to table "BOARD".
 */
public class Board {

    private Long id;
    /**
     * Key into AVATAR; getAvatar loads by it.
     */
    private Long avatarId;
    private Long organizationId;
    private String name;
    private String description;
    private String followRestriction;
    private String visibility;
    private Date dateCreated;
    private Date dateUpdated;

    /** Set by the DAO on load and insert; relations resolve through it. */
    private transient DaoSession daoSession;

    private Avatar avatar;
    /**
     * The avatarId that the cached avatar was loaded for; null means no avatar has been resolved.
     */
    private Long avatar__resolvedKey;

    private List<Notice> noticeList;
    private List<FollowerItem> followerItemList;

    public Board() {
    }

    /**
     * The arguments follow the BOARD column order that BoardDao.readEntity reads.
     */
    public Board(Long id, Long avatarId, Long organizationId, String name, String description, String followRestriction, String visibility, Date dateCreated, Date dateUpdated) {
        this.id = id;
        this.avatarId = avatarId;
        this.organizationId = organizationId;
        this.name = name;
        this.description = description;
        this.followRestriction = followRestriction;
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

    public Long getAvatarId() {
        return avatarId;
    }

    /**
     * Leaves the cached avatar in place; the next getAvatar sees that the keys no longer match and
     * loads again.
     */
    public void setAvatarId(Long avatarId) {
        this.avatarId = avatarId;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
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

    public String getFollowRestriction() {
        return followRestriction;
    }

    public void setFollowRestriction(String followRestriction) {
        this.followRestriction = followRestriction;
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
    public Avatar getAvatar() {
        Long __key = this.avatarId;
        // Example: with avatarId 5 and nothing resolved, avatar 5 is loaded; after setAvatarId(7)
        // the keys differ and avatar 7 is loaded. A null avatarId leaves the resolved key null, so
        // every call goes through the load again.
        if (avatar__resolvedKey == null || !avatar__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AvatarDao targetDao = daoSession.getAvatarDao();
            // The load runs outside the lock; the lock only makes avatar and its resolved key
            // change together.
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
            // Keeps avatarId in step with the object and marks it resolved, so getAvatar returns
            // it without a query. A null avatar clears avatarId.
            avatarId = avatar == null ? null : avatar.getId();
            avatar__resolvedKey = avatarId;
        }
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<Notice> getNoticeList() {
        if (noticeList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NoticeDao targetDao = daoSession.getNoticeDao();
            // The query runs outside the lock. If two threads race, both query, but only the first
            // result is kept.
            List<Notice> noticeListNew = targetDao._queryBoard_NoticeList(id);
            synchronized (this) {
                if(noticeList == null) {
                    noticeList = noticeListNew;
                }
            }
        }
        return noticeList;
    }

    /** Drops the kept list so the next get queries again. */
    public synchronized void resetNoticeList() {
        // Call this after the board's notices change in the database; otherwise getNoticeList
        // keeps returning the old list.
        noticeList = null;
    }

    /** Queried on first access and kept until reset; editing the list stores nothing. */
    public List<FollowerItem> getFollowerItemList() {
        if (followerItemList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FollowerItemDao targetDao = daoSession.getFollowerItemDao();
            // Uses the same caching as getNoticeList: query outside the lock and keep only the
            // first result.
            List<FollowerItem> followerItemListNew = targetDao._queryBoard_FollowerItemList(id);
            synchronized (this) {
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
}
