package com.zalretia.search;

import com.zalretia.data.db.models.Avatar;

/**
 * One row of a people, organization or board list. avatarType is AvatarHelper's type
 * (1 user, 2 organization, 3 board). avatarRounded is set for people; AvatarHelper rounds every
 * loaded avatar already.
 */
public class SearchItem {
    private long id;
    private String title;
    private String description;
    private Avatar avatar;
    private int avatarType;
    private boolean avatarRounded;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }

    public int getAvatarType() { return avatarType; }
    public void setAvatarType(int avatarType) { this.avatarType = avatarType; }

    public void setAvatarRounded(boolean avatarRounded) { this.avatarRounded = avatarRounded; }
}
