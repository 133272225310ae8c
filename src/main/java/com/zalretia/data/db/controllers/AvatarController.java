/*
 * Turns a JSON avatar object into an Avatar entity.
 */
package com.zalretia.data.db.controllers;

import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.util.DateHelper;

public class AvatarController {

    Db db;

    public AvatarController() {}

    public AvatarController(Db db) {
        this.db = db;
    }

    /**
     * id and both dates are required; a missing key makes Gson's get return null and the call
     * throw. Only the two links may be JSON null, and they map to null. Dates pass through
     * DateHelper.getDate as longs.
     */
    public Avatar fromJson(JsonObject jsonAvatar) {

        Avatar avatar = new Avatar();
        avatar.setId(jsonAvatar.get("id").getAsLong());
        avatar.setLinkSmall(jsonAvatar.get("linkSmall").isJsonNull() ? null : jsonAvatar.get("linkSmall").getAsString());
        avatar.setLinkNormal(jsonAvatar.get("linkNormal").isJsonNull() ? null : jsonAvatar.get("linkNormal").getAsString());
        avatar.setDateCreated(DateHelper.getDate(jsonAvatar.get("dateCreated").getAsLong()));
        avatar.setDateUpdated(DateHelper.getDate(jsonAvatar.get("dateUpdated").getAsLong()));
        return avatar;
    }

}
