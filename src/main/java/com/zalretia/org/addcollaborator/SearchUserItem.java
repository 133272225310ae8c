/*
 * A plain value holder with no logic: id, name, username and avatar are stored as set and returned
 * unchanged.
 */
package com.zalretia.org.addcollaborator;

import com.zalretia.data.db.models.Avatar;

/**
 * One user suggested while typing in the collaborator search field.
 */
public class SearchUserItem {
    /**
     * A primitive long, so it reads 0 until set; the other fields read null until set.
     */
    private long id;
    private String name;
    private String username;
    private Avatar avatar;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }
}
