/*
 * Holds one board row's display and follow data as plain fields with getters and setters. Nothing
 * here checks or derives values, so ids and status strings mean exactly what callers set.
 */
package com.zalretia.menu.boards;

import com.zalretia.data.db.models.Avatar;

/**
 * One row of a board list. generatedId tells rows apart while a follow request is in flight;
 * status is null (not following), "following" or "requested".
 */
public class BoardItem {
    /**
     * id and orgId are separate longs, and both stay 0 until set.
     */
    private long id;
    /**
     * An int, unlike the long ids beside it.
     */
    private int generatedId;
    private long orgId;
    private String title;
    private String description;
    private String subDescription;
    private String followRestriction;
    /**
     * Null until set, like every object field in this class.
     */
    private Avatar avatar;
    /**
     * Defaults to false, so follow info is hidden unless a caller turns it on.
     */
    private boolean showFollowInfo;
    private String status;
    /**
     * Starts true, so a row is enabled unless a caller disables it.
     */
    private boolean enabled = true;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public int getGeneratedId() { return generatedId; }
    public void setGeneratedId(int generatedId) { this.generatedId = generatedId; }

    public long getOrgId() { return orgId; }
    public void setOrgId(long orgId) { this.orgId = orgId; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getSubDescription() { return subDescription; }
    public void setSubDescription(String subDescription) { this.subDescription = subDescription; }

    public String getFollowRestriction() { return followRestriction; }
    public void setFollowRestriction(String followRestriction) { this.followRestriction = followRestriction; }

    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }

    public boolean isShowFollowInfo() { return showFollowInfo; }
    public void setShowFollowInfo(boolean showFollowInfo) { this.showFollowInfo = showFollowInfo; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
