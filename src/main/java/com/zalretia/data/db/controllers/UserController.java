/*
 * Stores a signed-in user from a JSON payload. setupUser inserts the email and avatar from the
 * "user" object, then the user linked to both. It then replaces every stored session with one
 * holding the "X-API-TOKEN" value and the user's id. fromJson maps the scalar user fields and
 * supplies the User that setupUser stores.
 */
package com.zalretia.data.db.controllers;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Email;
import com.zalretia.data.db.models.Session;
import com.zalretia.data.db.models.SessionDao;
import com.zalretia.data.db.models.User;
import com.zalretia.util.DateHelper;

public class UserController {

    Context context;
    public UserController(Context context) {
        this.context = context;
    }

    /**
     * Needs "user" and "X-API-TOKEN" at the top level and "email" and "avatar" inside "user"; for
     * an absent key Gson's get returns null, and the next call on it throws.
     */
    public void setupUser(JsonObject jsonObject) {
        Db db = new Db();
        db.empty();

        // Add user/email/avatar
        JsonObject jsonUser = jsonObject.get("user").getAsJsonObject();

        JsonObject jsonEmail = jsonUser.get("email").getAsJsonObject();
        Email email = new EmailController(null).fromJson(jsonEmail);
        db.getDaoSession().getEmailDao().insert(email);

        JsonObject jsonAvatar = jsonUser.get("avatar").getAsJsonObject();
        Avatar avatar = new AvatarController(null).fromJson(jsonAvatar);
        db.getDaoSession().getAvatarDao().insert(avatar);

        User user = fromJson(jsonUser);
        user.setEmail(email);
        user.setAvatar(avatar);
        db.getDaoSession().getUserDao().insert(user);

        // Add session
        String apiKey = jsonObject.get("X-API-TOKEN").getAsString();
        Session session = new Session();
        session.setApiKey(apiKey);
        session.setUserId(user.getId());
        session.setLastUpdated(DateHelper.getDate(0L));

        SessionDao sessionDao = db.getDaoSession().getSessionDao();
        // Deleting first leaves the new session as the table's only row.
        sessionDao.deleteAll();
        sessionDao.insert(session);

        db.close();
    }

    /**
     * id, dateCreated and dateUpdated must be JSON numbers, since getAsLong throws on JSON null;
     * the four string fields turn JSON null into Java null.
     */
    public User fromJson(JsonObject jsonUser) {
        User user = new User();
        user.setId(jsonUser.get("id").getAsLong());
        user.setUsername(jsonUser.get("username").isJsonNull() ? null : jsonUser.get("username").getAsString());
        user.setFirstName(jsonUser.get("firstName").isJsonNull() ? null : jsonUser.get("firstName").getAsString());
        user.setLastName(jsonUser.get("lastName").isJsonNull() ? null : jsonUser.get("lastName").getAsString());
        user.setVisibility(jsonUser.get("visibility").isJsonNull() ? null : jsonUser.get("visibility").getAsString());
        user.setDateCreated(DateHelper.getDate(jsonUser.get("dateCreated").getAsLong()));
        user.setDateUpdated(DateHelper.getDate(jsonUser.get("dateUpdated").getAsLong()));
        return user;
    }
}
