/*
 * Turns one server sync response into local database changes and then tells the user and the app
 * what is new. updateData opens a Db, keeps its DaoSession in a field that every table method
 * reads, and runs the table methods in a fixed order. Each table method reads one named JSON array
 * and, per row, deletes it when dateDeleted is above zero or else writes it. The notice-item and
 * notification steps also count rows that arrive new and unread and remember the first of each.
 * notifyUser reads those fields with the unseen totals to pick a system notification, send
 * broadcasts and set the launcher badge, after the session's last-updated time is stored and
 * before the connection is closed.
 */
package com.zalretia.data.db.controllers;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Attachment;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.DaoSession;
import com.zalretia.data.db.models.Email;
import com.zalretia.data.db.models.File;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.data.db.models.Notification;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.Session;
import com.zalretia.data.db.models.User;
import com.zalretia.notifications.AppNotification;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

import retrofit2.Response;

/**
 * State lives on the instance: the counters and first-new fields start at zero or null when it is
 * built, and each updateData call on the same instance adds to them.
 */
public class DataController {
    /**
     * Used to build the unseen-count controllers and AppNotification and to send broadcasts;
     * database access goes through Db instead.
     */
    private Context context;
    /**
     * Assigned at the start of updateData and read by every update method, so those methods can
     * only run after updateData has set it.
     */
    private DaoSession daoSession;
    private final String TAG = "DataController";
    /**
     * Incremented only for rows that are new to the local table and arrive unread; notifyUser uses
     * them to decide whether anything is worth announcing. Example: three new unread notice items
     * leave newNoticesCount at 3.
     */
    private int newNoticesCount = 0, newNotificationsCount = 0;
    /**
     * Loaded from the Notice table when newNoticesCount first reaches 1; it is null if no such
     * notice row exists locally, which notifyUser checks before showing a single-notice
     * notification.
     */
    private Notice firstNewNotice = null;
    /**
     * The in-memory Notification built from the payload when newNotificationsCount first reaches
     * 1, not a row reloaded from the database.
     */
    private Notification firstNewNotification = null;

    /**
     * Only stores the context; no database work happens until updateData.
     */
    public DataController(Context context) {
        this.context = context;
    }

    /**
     * Entry point for a sync. The body must be a JSON object with a numeric last_updated key,
     * because that value is read outside any try block: a missing key or null body sends the
     * exception out of this method before notifyUser and db.close run. A missing or broken table
     * array is handled inside its own update method and does not stop the others.
     */
    public void updateData(Response<JsonObject> response) {
        //parsing the response
        JsonObject data = response.body();

        //open database session and connection
        Db db = new Db();
        // Kept in the field so the private update methods share one session without passing it
        // around.
        daoSession = db.getDaoSession();

        //update tables in order
        updateUsers(data);
        updateEmails(data);
        updateFollowerItems(data);
        updateOrgCollaborators(data);
        updateBoards(data);
        updateOrganizations(data);
        updateAvatars(data);
        updateNotices(data);
        updateNoticePosters(data);
        updateNoticePostersAvatars(data);
        updateNoticeItems(data);
        updateAttachments(data);
        updateFiles(data);
        // Runs last among the tables; it can send a new-comment broadcast for each new comment
        // notification while looping, before notifyUser runs.
        updateNotifications(data);

        //update the session last_updated
        Session session = db.getSession();
        // getAsLong throws if last_updated is absent or not numeric; DateHelper.getDate turns the
        // raw number into the stored date.
        long lastUpdated = data.get("last_updated").getAsLong();
        session.setLastUpdated(DateHelper.getDate(lastUpdated));
        // notifyUser catches its own errors, so a failure there leaves this timestamp and the
        // table writes in place and still lets db.close run.
        db.getDaoSession().getSessionDao().update(session);

        //notify the user of new notices and notifications
        notifyUser(db);

        //close database connection
        db.close();
    }

    /**
     * Same pattern as every table method below. A missing key only logs. Any exception from a
     * malformed row is caught once around the whole loop, so rows before the bad one stay written,
     * rows after it are skipped, and later tables still run.
     */
    private void updateUsers(JsonObject data) {
        String key = "users";
        try {
            if(data.has(key)) {
                //parse json user array
                JsonArray jsonUsers = data.getAsJsonArray(key);
                // Logs the row count only; an empty array writes nothing.
                AppLogger.d(TAG, key + ": " + jsonUsers.size());

                for(int i=0; i < jsonUsers.size(); i++) {
                    JsonObject jsonUser = jsonUsers.get(i).getAsJsonObject();

                    //deserialize user
                    User user = new User();
                    // Gson's get returns null for an absent key, so every key read here must be
                    // present in each object; id, emailId, avatarId and the dates must also be
                    // numbers.
                    user.setId(jsonUser.get("id").getAsLong());
                    user.setEmailId(jsonUser.get("emailId").getAsLong());
                    user.setAvatarId(jsonUser.get("avatarId").getAsLong());
                    // Only these four string fields accept JSON null and store Java null; a JSON
                    // null in any other field throws and ends this table's loop.
                    user.setUsername(jsonUser.get("username").isJsonNull() ? null : jsonUser.get("username").getAsString());
                    user.setFirstName(jsonUser.get("firstName").isJsonNull() ? null : jsonUser.get("firstName").getAsString());
                    user.setLastName(jsonUser.get("lastName").isJsonNull() ? null : jsonUser.get("lastName").getAsString());
                    user.setVisibility(jsonUser.get("visibility").isJsonNull() ? null : jsonUser.get("visibility").getAsString());
                    // DateHelper.getDate converts the raw numeric timestamp; dateDeleted is read
                    // only to choose between deleting and writing.
                    user.setDateCreated(DateHelper.getDate(jsonUser.get("dateCreated").getAsLong()));
                    user.setDateUpdated(DateHelper.getDate(jsonUser.get("dateUpdated").getAsLong()));

                    //just save to database
                    //if is deleted, delete from database
                    if(jsonUser.get("dateDeleted").getAsLong() > 0) {
                        // The entity passed carries the payload's id, so the local row with that
                        // id is the one removed; a dateDeleted of 0 or less keeps the row instead.
                        daoSession.getUserDao().delete(user);
                    } else {
                        // insertOrReplace works whether or not the id is already stored, so the
                        // server's copy overwrites any local row with that id.
                        daoSession.getUserDao().insertOrReplace(user);
                    }
                }
            } else {
                //no users
                AppLogger.d(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            // Reported to Firebase crash reporting as well as logged, because the error stops here
            // and updateData carries on with the next table.
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Mirrors updateUsers for the emails array; email itself must be a non-null string, and only
     * dateVerified may be JSON null.
     */
    private void updateEmails(JsonObject data) {
        String key = "emails";
        try {
            if(data.has(key)) {
                //parse json email array
                JsonArray jsonEmails = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonEmails.size());

                for(int i=0; i < jsonEmails.size(); i++) {
                    JsonObject jsonEmail = jsonEmails.get(i).getAsJsonObject();

                    //deserialize email
                    Email email = new Email();
                    email.setId(jsonEmail.get("id").getAsLong());
                    email.setEmail(jsonEmail.get("email").getAsString());
                    // Integer flags become booleans: 0 gives false, and 1 or any other nonzero
                    // value gives true; a JSON null here throws.
                    email.setVerified(jsonEmail.get("verified").getAsInt() != 0);
                    // A JSON null dateVerified stores null instead of a date, so a row can be kept
                    // without a verification date.
                    email.setDateVerified(jsonEmail.get("dateVerified").isJsonNull() ? null : DateHelper.getDate(jsonEmail.get("dateVerified").getAsLong()));
                    email.setDateCreated(DateHelper.getDate(jsonEmail.get("dateCreated").getAsLong()));
                    email.setDateUpdated(DateHelper.getDate(jsonEmail.get("dateUpdated").getAsLong()));

                    //just save to database
                    //if is deleted, delete from database
                    if(jsonEmail.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getEmailDao().delete(email);
                    } else {
                        daoSession.getEmailDao().insertOrReplace(email);
                    }
                }
            } else {
                //no emails
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores follower rows that link a user id to a board id; accepted is an integer flag and
     * dateAccepted may be JSON null.
     */
    private void updateFollowerItems(JsonObject data) {
        String key = "follower_items";
        try {
            if(data.has(key)) {
                //parse json follower item array
                JsonArray jsonFollowerItems = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonFollowerItems.size());

                for(int i=0; i < jsonFollowerItems.size(); i++) {
                    JsonObject jsonFollowerItem = jsonFollowerItems.get(i).getAsJsonObject();

                    //deserialize
                    FollowerItem followerItem = new FollowerItem();
                    followerItem.setId(jsonFollowerItem.get("id").getAsLong());
                    followerItem.setUserId(jsonFollowerItem.get("userId").getAsLong());
                    followerItem.setBoardId(jsonFollowerItem.get("boardId").getAsLong());
                    followerItem.setAccepted(jsonFollowerItem.get("accepted").getAsInt() != 0);
                    followerItem.setDateAccepted(jsonFollowerItem.get("dateAccepted").isJsonNull() ? null : DateHelper.getDate(jsonFollowerItem.get("dateAccepted").getAsLong()));
                    followerItem.setDateCreated(DateHelper.getDate(jsonFollowerItem.get("dateCreated").getAsLong()));
                    followerItem.setDateUpdated(DateHelper.getDate(jsonFollowerItem.get("dateUpdated").getAsLong()));

                    //save to database
                    //if is deleted, delete from database
                    if(jsonFollowerItem.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getFollowerItemDao().delete(followerItem);
                    } else {
                        daoSession.getFollowerItemDao().insertOrReplace(followerItem);
                    }
                }
            } else {
                //no follower items
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores organization collaborator rows; role must be a non-null string and active is an
     * integer flag, and no field here accepts JSON null.
     */
    private void updateOrgCollaborators(JsonObject data) {
        String key = "org_collaborators";
        try {
            if(data.has(key)) {
                //parse json collaborator array
                JsonArray jsonOrgCollaborators = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonOrgCollaborators.size());

                for(int i=0; i < jsonOrgCollaborators.size(); i++) {
                    JsonObject jsonOrgCollaborator = jsonOrgCollaborators.get(i).getAsJsonObject();

                    //deserialize
                    OrgCollaborator orgCollaborator = new OrgCollaborator();
                    orgCollaborator.setId(jsonOrgCollaborator.get("id").getAsLong());
                    orgCollaborator.setUserId(jsonOrgCollaborator.get("userId").getAsLong());
                    orgCollaborator.setOrganizationId(jsonOrgCollaborator.get("organizationId").getAsLong());
                    orgCollaborator.setRole(jsonOrgCollaborator.get("role").getAsString());
                    orgCollaborator.setActive(jsonOrgCollaborator.get("active").getAsInt() != 0);
                    orgCollaborator.setDateCreated(DateHelper.getDate(jsonOrgCollaborator.get("dateCreated").getAsLong()));
                    orgCollaborator.setDateUpdated(DateHelper.getDate(jsonOrgCollaborator.get("dateUpdated").getAsLong()));

                    //save to database
                    //if is deleted, delete from database
                    if(jsonOrgCollaborator.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getOrgCollaboratorDao().delete(orgCollaborator);
                    } else {
                        daoSession.getOrgCollaboratorDao().insertOrReplace(orgCollaborator);
                    }
                }
            } else {
                //no collaborator entries
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores boards; every string field here, description included, must be non-null, so a JSON
     * null description ends the boards loop.
     */
    private void updateBoards(JsonObject data) {
        String key = "boards";
        try {
            if(data.has(key)) {
                //parse json boards
                JsonArray jsonBoards = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonBoards.size());

                for(int i=0; i < jsonBoards.size(); i++) {
                    JsonObject jsonBoard = jsonBoards.get(i).getAsJsonObject();

                    //deserialize
                    Board board = new Board();
                    board.setId(jsonBoard.get("id").getAsLong());
                    board.setAvatarId(jsonBoard.get("avatarId").getAsLong());
                    board.setOrganizationId(jsonBoard.get("organizationId").getAsLong());
                    board.setName(jsonBoard.get("name").getAsString());
                    board.setDescription(jsonBoard.get("description").getAsString());
                    board.setFollowRestriction(jsonBoard.get("followRestriction").getAsString());
                    board.setVisibility(jsonBoard.get("visibility").getAsString());
                    board.setDateCreated(DateHelper.getDate(jsonBoard.get("dateCreated").getAsLong()));
                    board.setDateUpdated(DateHelper.getDate(jsonBoard.get("dateUpdated").getAsLong()));

                    //if deleted, just delete
                    if(jsonBoard.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getBoardDao().delete(board);
                    } else {
                        daoSession.getBoardDao().insertOrReplace(board);
                    }
                }
            } else {
                //no boards
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores organizations; only username and category may be JSON null, while name and
     * description must be strings.
     */
    private void updateOrganizations(JsonObject data) {
        String key = "organizations";
        try {
            if(data.has(key)) {
                //parse json organizations
                JsonArray jsonOrganizations = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonOrganizations.size());

                for(int i=0; i < jsonOrganizations.size(); i++) {
                    JsonObject jsonOrganization = jsonOrganizations.get(i).getAsJsonObject();

                    //deserialize
                    Organization organization = new Organization();
                    organization.setId(jsonOrganization.get("id").getAsLong());
                    organization.setAvatarId(jsonOrganization.get("avatarId").getAsLong());
                    organization.setUserId(jsonOrganization.get("userId").getAsLong());
                    organization.setUsername(jsonOrganization.get("username").isJsonNull() ? null : jsonOrganization.get("username").getAsString());
                    organization.setName(jsonOrganization.get("name").getAsString());
                    organization.setDescription(jsonOrganization.get("description").getAsString());
                    organization.setCategory(jsonOrganization.get("category").isJsonNull() ? null : jsonOrganization.get("category").getAsString());
                    organization.setDateCreated(DateHelper.getDate(jsonOrganization.get("dateCreated").getAsLong()));
                    organization.setDateUpdated(DateHelper.getDate(jsonOrganization.get("dateUpdated").getAsLong()));

                    //if deleted, just delete
                    if(jsonOrganization.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getOrganizationDao().delete(organization);
                    } else {
                        daoSession.getOrganizationDao().insertOrReplace(organization);
                    }
                }
            } else {
                //no organizations
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores avatars from the avatars array; both link fields may be JSON null. The same Avatar
     * table is written again by updateNoticePostersAvatars.
     */
    private void updateAvatars(JsonObject data) {
        String key = "avatars";
        try {
            if(data.has(key)) {
                //parse json avatars
                JsonArray jsonAvatars = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonAvatars.size());

                for(int i=0; i < jsonAvatars.size(); i++) {
                    JsonObject jsonAvatar = jsonAvatars.get(i).getAsJsonObject();

                    //deserialize
                    Avatar avatar = new Avatar();
                    avatar.setId(jsonAvatar.get("id").getAsLong());
                    avatar.setLinkNormal(jsonAvatar.get("linkNormal").isJsonNull() ? null : jsonAvatar.get("linkNormal").getAsString());
                    avatar.setLinkSmall(jsonAvatar.get("linkSmall").isJsonNull() ? null : jsonAvatar.get("linkSmall").getAsString());
                    avatar.setDateCreated(DateHelper.getDate(jsonAvatar.get("dateCreated").getAsLong()));
                    avatar.setDateUpdated(DateHelper.getDate(jsonAvatar.get("dateUpdated").getAsLong()));

                    //if deleted, just delete
                    if(jsonAvatar.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getAvatarDao().delete(avatar);
                    } else {
                        daoSession.getAvatarDao().insertOrReplace(avatar);
                    }
                }
            } else {
                //no avatars
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores notices; runs before updateNoticeItems because that step reads notices back by id.
     * Notices keep no local-only fields, so insertOrReplace simply overwrites.
     */
    private void updateNotices(JsonObject data) {
        String key = "notices";
        try {
            if(data.has(key)) {
                //parse json notices array
                JsonArray jsonNotices = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonNotices.size());

                for(int i=0; i < jsonNotices.size(); i++) {
                    JsonObject jsonNotice = jsonNotices.get(i).getAsJsonObject();

                    //deserialize notice
                    Notice notice = new Notice();
                    notice.setId(jsonNotice.get("id").getAsLong());
                    notice.setBoardId(jsonNotice.get("boardId").getAsLong());
                    notice.setUserId(jsonNotice.get("userId").getAsLong());
                    notice.setTitle(jsonNotice.get("title").getAsString());
                    notice.setContent(jsonNotice.get("content").getAsString());
                    // hasAttachment, reactionsEnabled and commentsEnabled are integer flags where
                    // any nonzero value means true.
                    notice.setHasAttachment(jsonNotice.get("hasAttachment").getAsInt() != 0);
                    notice.setDateCreated(DateHelper.getDate(jsonNotice.get("dateCreated").getAsLong()));
                    notice.setDateUpdated(DateHelper.getDate(jsonNotice.get("dateUpdated").getAsLong()));
                    notice.setReactionsEnabled(jsonNotice.get("reactionsEnabled").getAsInt() != 0);
                    notice.setCommentsEnabled(jsonNotice.get("commentsEnabled").getAsInt() != 0);

                    //just save to database
                    //if is deleted, delete from database
                    if(jsonNotice.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getNoticeDao().delete(notice);
                    } else {
                        daoSession.getNoticeDao().insertOrReplace(notice);
                    }
                }
            } else {
                //no notices in payload
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Reads the notice_posters array into the same User table as updateUsers, with the same field
     * rules. It runs later, so a user id present in both arrays ends with this array's values, or
     * is removed if this row has dateDeleted above zero.
     */
    private void updateNoticePosters(JsonObject data) {
        String key = "notice_posters";
        try {
            if(data.has(key)) {
                //parse json user array
                JsonArray jsonUsers = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonUsers.size());

                for(int i=0; i < jsonUsers.size(); i++) {
                    JsonObject jsonUser = jsonUsers.get(i).getAsJsonObject();

                    //deserialize user
                    User user = new User();
                    user.setId(jsonUser.get("id").getAsLong());
                    user.setEmailId(jsonUser.get("emailId").getAsLong());
                    user.setAvatarId(jsonUser.get("avatarId").getAsLong());
                    user.setUsername(jsonUser.get("username").isJsonNull() ? null : jsonUser.get("username").getAsString());
                    user.setFirstName(jsonUser.get("firstName").isJsonNull() ? null : jsonUser.get("firstName").getAsString());
                    user.setLastName(jsonUser.get("lastName").isJsonNull() ? null : jsonUser.get("lastName").getAsString());
                    user.setVisibility(jsonUser.get("visibility").isJsonNull() ? null : jsonUser.get("visibility").getAsString());
                    user.setDateCreated(DateHelper.getDate(jsonUser.get("dateCreated").getAsLong()));
                    user.setDateUpdated(DateHelper.getDate(jsonUser.get("dateUpdated").getAsLong()));

                    //just save to database
                    //if is deleted, delete from database
                    if(jsonUser.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getUserDao().delete(user);
                    } else {
                        daoSession.getUserDao().insertOrReplace(user);
                    }
                }
            } else {
                //no users
                AppLogger.d(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Same parsing as updateAvatars but for the notice_posters_avatars array, writing to the
     * Avatar table; for a shared id this later write decides the stored row.
     */
    private void updateNoticePostersAvatars(JsonObject data) {
        String key = "notice_posters_avatars";
        try {
            if(data.has(key)) {
                //parse json avatars
                JsonArray jsonAvatars = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonAvatars.size());

                for(int i=0; i < jsonAvatars.size(); i++) {
                    JsonObject jsonAvatar = jsonAvatars.get(i).getAsJsonObject();

                    //deserialize
                    Avatar avatar = new Avatar();
                    avatar.setId(jsonAvatar.get("id").getAsLong());
                    avatar.setLinkNormal(jsonAvatar.get("linkNormal").isJsonNull() ? null : jsonAvatar.get("linkNormal").getAsString());
                    avatar.setLinkSmall(jsonAvatar.get("linkSmall").isJsonNull() ? null : jsonAvatar.get("linkSmall").getAsString());
                    avatar.setDateCreated(DateHelper.getDate(jsonAvatar.get("dateCreated").getAsLong()));
                    avatar.setDateUpdated(DateHelper.getDate(jsonAvatar.get("dateUpdated").getAsLong()));

                    //if deleted, just delete
                    if(jsonAvatar.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getAvatarDao().delete(avatar);
                    } else {
                        daoSession.getAvatarDao().insertOrReplace(avatar);
                    }
                }
            } else {
                //no avatars
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Notice items keep two local-only fields, isSeen and isReadSynced, that the payload does not
     * carry. Each row is loaded before writing to choose between insert and update and to keep
     * those fields. isReceived, isRead and the updated key are integer flags, and dateReceived and
     * dateRead may be JSON null.
     */
    private void updateNoticeItems(JsonObject data) {
        String key = "notice_items";
        try {
            if(data.has(key)) {
                //parse json noticeItems array
                JsonArray jsonNoticeItems = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonNoticeItems.size());

                for(int i=0; i < jsonNoticeItems.size(); i++) {
                    JsonObject jsonNoticeItem = jsonNoticeItems.get(i).getAsJsonObject();

                    //deserialize noticeItem
                    NoticeItem noticeItem = new NoticeItem();
                    noticeItem.setId(jsonNoticeItem.get("id").getAsLong());
                    noticeItem.setUserId(jsonNoticeItem.get("userId").getAsLong());
                    noticeItem.setNoticeId(jsonNoticeItem.get("noticeId").getAsLong());
                    noticeItem.setIsReceived(jsonNoticeItem.get("isReceived").getAsInt() != 0);
                    noticeItem.setDateReceived(jsonNoticeItem.get("dateReceived").isJsonNull() ? null : DateHelper.getDate(jsonNoticeItem.get("dateReceived").getAsLong()));
                    noticeItem.setIsRead(jsonNoticeItem.get("isRead").getAsInt() != 0);
                    noticeItem.setDateRead(jsonNoticeItem.get("dateRead").isJsonNull() ? null : DateHelper.getDate(jsonNoticeItem.get("dateRead").getAsLong()));
                    noticeItem.setIsUpdated(jsonNoticeItem.get("updated").getAsInt() != 0);
                    noticeItem.setDateCreated(DateHelper.getDate(jsonNoticeItem.get("dateCreated").getAsLong()));
                    noticeItem.setDateUpdated(DateHelper.getDate(jsonNoticeItem.get("dateUpdated").getAsLong()));

                    //if is deleted, delete from database
                    if(jsonNoticeItem.get("dateDeleted").getAsLong() > 0) {
                        // A deleted item is never counted as new, whatever its isRead value.
                        daoSession.getNoticeItemDao().delete(noticeItem);
                    } else {
                        //maintain local read values other than API set read values
                        NoticeItem existingNoticeItem = daoSession.getNoticeItemDao().load(noticeItem.getId());
                        // A null load means the id was not stored locally, which is the only case
                        // that can count as new.
                        if(existingNoticeItem == null) {
                            // On a first sighting the local flags start from the server's read
                            // state. An item arriving with isRead 1 is stored as seen and synced
                            // and is not counted; isRead 0 stores both as false.
                            noticeItem.setIsSeen(noticeItem.getIsRead());
                            noticeItem.setIsReadSynced(noticeItem.getIsRead());
                            // Plain insert is used because the load just showed that no row with
                            // this id exists.
                            daoSession.getNoticeItemDao().insert(noticeItem);

                            //increment newNoticesCount
                            if(!noticeItem.getIsRead()) {
                                // Counts only new and unread items; an item already stored never
                                // adds here, even if it is still unread.
                                newNoticesCount++;

                                //set the newly created unread notice
                                if (newNoticesCount == 1) {
                                    // Captured only for the first counted item, and later items do
                                    // not replace it. It is null if the parent notice is not in
                                    // the Notice table. Example: two new unread items leave the
                                    // count at 2 and this holding the first item's notice.
                                    firstNewNotice = daoSession.getNoticeDao().load(noticeItem.getNoticeId());
                                }
                            }
                        } else {
                            // Keeps the locally tracked seen and read-sync state while taking
                            // every other field, isRead included, from the server.
                            noticeItem.setIsSeen(existingNoticeItem.getIsSeen());
                            noticeItem.setIsReadSynced(existingNoticeItem.getIsReadSynced());
                            // update rewrites the existing row with the merged entity.
                            daoSession.getNoticeItemDao().update(noticeItem);
                        }
                    }
                }
            } else {
                AppLogger.e(TAG, key + " missing");
            }
        } catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores attachments that point to a notice id; type must be a non-null string.
     */
    private void updateAttachments(JsonObject data) {
        String key = "attachments";
        try {
            if(data.has(key)) {
                //parse json attachments
                JsonArray jsonAttachments = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonAttachments.size());

                for(int i=0; i < jsonAttachments.size(); i++) {
                    JsonObject jsonAttachment = jsonAttachments.get(i).getAsJsonObject();

                    //deserialize
                    Attachment attachment = new Attachment();
                    attachment.setId(jsonAttachment.get("id").getAsLong());
                    attachment.setNoticeId(jsonAttachment.get("noticeId").getAsLong());
                    attachment.setType(jsonAttachment.get("type").getAsString());
                    attachment.setDateCreated(DateHelper.getDate(jsonAttachment.get("dateCreated").getAsLong()));
                    attachment.setDateUpdated(DateHelper.getDate(jsonAttachment.get("dateUpdated").getAsLong()));

                    //if deleted, just delete
                    if(jsonAttachment.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getAttachmentDao().delete(attachment);
                    } else {
                        daoSession.getAttachmentDao().insertOrReplace(attachment);
                    }
                }
            } else {
                //no attachment
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Stores file rows that point to an attachment id; the name comes from the fileName key and
     * size must be a number.
     */
    private void updateFiles(JsonObject data) {
        String key = "files";
        try {
            if(data.has(key)) {
                //parse json files
                JsonArray jsonFiles = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonFiles.size());

                for(int i=0; i < jsonFiles.size(); i++) {
                    JsonObject jsonFile = jsonFiles.get(i).getAsJsonObject();

                    //deserialize
                    File file = new File();
                    file.setId(jsonFile.get("id").getAsLong());
                    file.setAttachmentId(jsonFile.get("attachmentId").getAsLong());
                    file.setSize(jsonFile.get("size").getAsLong());
                    file.setName(jsonFile.get("fileName").getAsString());
                    file.setMimeType(jsonFile.get("mimeType").getAsString());
                    file.setDateCreated(DateHelper.getDate(jsonFile.get("dateCreated").getAsLong()));
                    file.setDateUpdated(DateHelper.getDate(jsonFile.get("dateUpdated").getAsLong()));

                    //if deleted, just delete
                    if(jsonFile.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getFileDao().delete(file);
                    } else {
                        daoSession.getFileDao().insertOrReplace(file);
                    }
                }
            } else {
                //no files
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Like updateNoticeItems, keeps the local-only isSeen flag for rows already stored and counts
     * rows that are new and unread. It also broadcasts when a new notification has the
     * new_notice_comment type.
     */
    private void updateNotifications(JsonObject data) {
        String key = "notifications";
        try {
            if(data.has(key)) {
                //parse json notifications array
                JsonArray jsonNotifications = data.getAsJsonArray(key);
                AppLogger.d(TAG, key + ": " + jsonNotifications.size());

                for(int i=0; i < jsonNotifications.size(); i++) {
                    JsonObject jsonNotification = jsonNotifications.get(i).getAsJsonObject();

                    //deserialize notification
                    Notification notification = new Notification();
                    notification.setId(jsonNotification.get("id").getAsLong());
                    notification.setUserId(jsonNotification.get("userId").getAsLong());
                    notification.setTitle(jsonNotification.get("title").getAsString());
                    notification.setContent(jsonNotification.get("content").getAsString());
                    notification.setType(jsonNotification.get("type").getAsString());
                    // meta may be JSON null, in which case a later comment broadcast carries a
                    // null extra; type, title and content must be non-null strings.
                    notification.setMeta(jsonNotification.get("meta").isJsonNull() ? null : jsonNotification.get("meta").getAsString());
                    notification.setIsReceived(jsonNotification.get("isReceived").getAsInt() != 0);
                    notification.setDateReceived(jsonNotification.get("dateReceived").isJsonNull() ? null : DateHelper.getDate(jsonNotification.get("dateReceived").getAsLong()));
                    notification.setIsRead(jsonNotification.get("isRead").getAsInt() != 0);
                    notification.setDateRead(jsonNotification.get("dateRead").isJsonNull() ? null : DateHelper.getDate(jsonNotification.get("dateRead").getAsLong()));
                    notification.setDateCreated(DateHelper.getDate(jsonNotification.get("dateCreated").getAsLong()));
                    notification.setDateUpdated(DateHelper.getDate(jsonNotification.get("dateUpdated").getAsLong()));

                    //if is deleted, delete from database
                    if(jsonNotification.get("dateDeleted").getAsLong() > 0) {
                        daoSession.getNotificationDao().delete(notification);
                    } else {
                        //maintain local status
                        Notification existingNotification = daoSession.getNotificationDao().load(notification.getId());
                        // Only a notification not yet stored locally can trigger the comment
                        // broadcast or be counted, so the same id arriving in later payloads does
                        // neither.
                        if(existingNotification == null) {
                            //if new comment was made, send a message through the receiver
                            if(notification.getType().equals("new_notice_comment")) {
                                // Sends the notification's meta string as the new_comment extra
                                // with the NEW_COMMENT action; this fires whether or not the
                                // notification is already read.
                                sendMessageToActivity("new_comment", notification.getMeta(), "com.zalretia.NEW_COMMENT");
                            }

                            // A notification first seen already read is stored as seen; an unread
                            // one starts unseen.
                            notification.setIsSeen(notification.getIsRead());
                            daoSession.getNotificationDao().insert(notification);

                            //increment newNotificationsCount
                            if(!notification.getIsRead()) {
                                // Example: a payload with three new notifications, one of them
                                // already read, leaves this count at 2 and firstNewNotification on
                                // the first unread one in array order.
                                newNotificationsCount++;
                                if(newNotificationsCount == 1) {
                                    firstNewNotification = notification;
                                }
                            }
                        } else {
                            notification.setIsSeen(existingNotification.getIsSeen());
                            // Takes all server fields but keeps the stored isSeen value.
                            daoSession.getNotificationDao().update(notification);
                        }
                    }
                }
            } else {
                //no notifications in payload
                AppLogger.e(TAG, key + " missing");
            }
        }
        catch (Exception ex) {
            AppLogger.e(TAG, key + ": Error updating", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Picks at most one system notification from two inputs. The counters filled during this sync
     * say whether anything new arrived, and the unseen totals read from the database after all
     * writes set the numbers shown. A combined notification needs new items of either kind plus
     * unseen items of both kinds; otherwise notices are checked before notifications. Broadcasts
     * go out for each kind that had new items, and the badge is set to the sum of both unseen
     * totals even when nothing is new.
     */
    private void notifyUser(Db db) {
        try {
            //get all unseen counts
            int noOfUnSeenNotices = (int)new NoticeItemController(context, db).getNoOfUnSeenNotices();
            // Both counts are read after every table write, so they include rows just stored; they
            // are cast to int for AppNotification and for the badge sum.
            int noOfUnSeenNotifications = (int)new NotificationController(context, db).getNoOfUnSeenNotifications();

            //send user notifications
            if (noOfUnSeenNotices > 0 && noOfUnSeenNotifications > 0 && (newNotificationsCount > 0 || newNoticesCount > 0)) {
                //both unseen notices and notifications, send a general notification
                new AppNotification(context).notify(noOfUnSeenNotices, noOfUnSeenNotifications);
            } else if (newNoticesCount > 0) {
                // The single-notice notification needs exactly one new unread item, a parent
                // notice that was found, and one unseen notice overall. Example: one new item with
                // 3 unseen notices in total falls to notify(3, 0) instead.
                if(newNoticesCount == 1 && firstNewNotice != null && noOfUnSeenNotices == 1) {
                    //if only 1 new and overall 1
                    new AppNotification(context).notify(firstNewNotice);
                } else {
                    new AppNotification(context).notify(noOfUnSeenNotices, 0);
                }
            } else if (newNotificationsCount > 0) {
                // Reached only when no new notices arrived; same rule as for notices, using the
                // in-memory firstNewNotification.
                if(newNotificationsCount == 1 && firstNewNotification != null && noOfUnSeenNotifications == 1) {
                    //if only 1 new and overall 1
                    new AppNotification(context).notify(firstNewNotification);
                } else {
                    // Example: two new unread notifications with 4 unseen in total gives notify(0,
                    // 4).
                    new AppNotification(context).notify(0, noOfUnSeenNotifications);
                }
            }

            //specific notify the activity
            if (newNoticesCount > 0) {
                // The extra value is the fixed text message, so receivers only learn that new
                // notices exist, not which ones.
                sendMessageToActivity("new_notice", "message", "com.zalretia.NEW_NOTICE");
            }
            // Sent independently of the notice broadcast, so a sync with both kinds of new items
            // sends two broadcasts.
            if (newNotificationsCount > 0) {
                sendMessageToActivity("new_notification", "message", "com.zalretia.NEW_NOTIFICATION");
            }

            //update badge count
            ShortcutBadger.applyCount(context, (noOfUnSeenNotices + noOfUnSeenNotifications));
        } catch (Exception ex) {
            // A failure here skips any broadcasts and the badge update not yet run, while the
            // table writes and session time are already stored.
            AppLogger.e(TAG, "Error notifying user", ex);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Builds an intent with only an action and one string extra and sends it as an ordinary
     * broadcast through the context, so any receiver registered for that action gets it; no
     * component or package is set.
     */
    private void sendMessageToActivity(String key, String value, String action) {
        Intent localIntent = new Intent();
        localIntent.setAction(action);
        localIntent.putExtra(key, value);
        context.sendBroadcast(localIntent);
    }
}
