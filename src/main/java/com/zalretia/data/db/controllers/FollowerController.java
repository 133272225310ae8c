/*
 * Parses follower JSON, finds boards the current user follows, looks up one follower row by board
 * and user, and deletes follower rows. The two lookups open and close their own Db. delete() needs
 * an open Db in the field.
 */
package com.zalretia.data.db.controllers;

import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.FollowerItemDao;
import com.zalretia.data.db.models.User;
import com.zalretia.util.DateHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FollowerController {

    Db db;

    public FollowerController(Db db) {
        this.db = db;
    }

    /**
     * dateAccepted may be JSON null. dateCreated and dateUpdated are optional: when a key is
     * absent that date is left unset rather than failing.
     */
    public FollowerItem fromJson(JsonObject jsonFollower) {
        FollowerItem followerItem = new FollowerItem();
        followerItem.setId(jsonFollower.get("id").getAsLong());
        followerItem.setUserId(jsonFollower.get("userId").getAsLong());
        followerItem.setBoardId(jsonFollower.get("boardId").getAsLong());
        followerItem.setAccepted(jsonFollower.get("accepted").getAsBoolean());
        followerItem.setDateAccepted(jsonFollower.get("dateAccepted").isJsonNull() ? null : DateHelper.getDate(jsonFollower.get("dateAccepted").getAsLong()));

        if (jsonFollower.has("dateCreated"))
            followerItem.setDateCreated(DateHelper.getDate(jsonFollower.get("dateCreated").getAsLong()));

        if (jsonFollower.has("dateUpdated"))
            followerItem.setDateUpdated(DateHelper.getDate(jsonFollower.get("dateUpdated").getAsLong()));

        return followerItem;
    }

    /**
     * Returns an empty list when there is no current user. Avatars are resolved before close() so
     * the boards can be used afterwards.
     */
    public List<Board> loadFollowing() {
        List<Board> boards = new ArrayList<>();

        Db db = new Db();

        // get current user
        User user = db.getCurrentUser();

        if (user != null) {
            // load following boards
            List<FollowerItem> followers = user.getFollowerItemList();
            // add boards followed
            for (FollowerItem follower : followers) {
                // Pending (not accepted) follows are skipped.
                if (follower.getAccepted()) {
                    // load board
                    Board board = db.getDaoSession().getBoardDao().load(follower.getBoardId());
                    // A follow whose board is not stored locally is skipped.
                    if (board != null) {
                        board.getAvatar();
                        boards.add(board);
                    }
                }
            }
        }

        db.close();

        return boards;
    }

    public FollowerItem loadFollower(long boardId, long userId) {
        Db db = new Db();

        FollowerItemDao followerItemDao = db.getDaoSession().getFollowerItemDao();
        QueryBuilder<FollowerItem> qb = followerItemDao.queryBuilder();
        qb.where(FollowerItemDao.Properties.BoardId.eq(boardId)).where(FollowerItemDao.Properties.UserId.eq(userId));
        // unique() returns null when no row matches. In greenDAO it throws when more than one row
        // matches.
        FollowerItem follower = qb.unique();

        db.close();

        return follower;
    }

    /**
     * Uses the shared db field, so the caller keeps it open.
     */
    public void delete(FollowerItem followerItem) {
        FollowerItemDao followerItemDao = db.getDaoSession().getFollowerItemDao();
        followerItemDao.delete(followerItem);
    }
}
