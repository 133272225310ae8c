package com.zalretia.menu.orgs;

import com.zalretia.data.db.models.Avatar;

/**
 * One row of an organization list: the name as title and the username as description.
 */
public class OrgItem {
    private long id;
    private String title;
    private String description;
    private Avatar avatar;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }
}
