/*
 * A value holder for one collaborator row, with no logic beyond field access.
 */
package com.zalretia.org.orgcollaborators;

import com.zalretia.data.db.models.Avatar;

/**
 * One collaborator of an organization. active is 1 for active, anything else for deactivated.
 */
public class CollaboratorItem {
    /**
     * id can be set but has no getter here; readers get userId, a separate value.
     */
    private long id;
    private long userId;
    private String name;
    private String role;
    /**
     * An int, not a boolean: getActive returns it unchanged, so callers compare it with 1
     * themselves.
     */
    private int active;
    private Avatar avatar;

    public void setId(long id) { this.id = id; }

    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }

    public int getActive() { return active; }
    public void setActive(int active) { this.active = active; }

    public Avatar getAvatar() { return avatar; }
    public void setAvatar(Avatar avatar) { this.avatar = avatar; }
}
