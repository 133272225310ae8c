/*
 * Reads boards through Db instances it opens and closes itself, parses board JSON, and deletes
 * boards in cascade. Read methods ignore the db field. delete() and its helper controllers all use
 * that field, so it must be an open Db there.
 */
package com.zalretia.data.db.controllers;

import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.BoardDao;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.Notice;
import com.zalretia.util.DateHelper;

import java.util.List;

public class BoardController {

    Db db;

    public BoardController(Db db) {
        this.db = db;
    }

    /**
     * Calling getAvatar while the Db is still open resolves the avatar relation before close();
     * afterwards callers can use it without a session.
     */
    public Board load(long id) {
        Db db = new Db();
        BoardDao boardDao = db.getDaoSession().getBoardDao();
        Board board = boardDao.load(id);
        if (board != null) board.getAvatar();
        db.close();
        return board;
    }

    /**
     * Returns -1 when no board has this id.
     */
    public long getOrganizationId(long id) {
        Db db = new Db();
        BoardDao boardDao = db.getDaoSession().getBoardDao();
        Board board = boardDao.load(id);
        db.close();
        if (board != null) return board.getOrganizationId();
        return -1;
    }

    public List<Board> loadAll() {
        Db db = new Db();
        BoardDao boardDao = db.getDaoSession().getBoardDao();
        List<Board> boards = boardDao.loadAll();
        // Each avatar is resolved here for the same reason as in load().
        for (Board b : boards) {
            b.getAvatar();
        }
        db.close();
        return boards;
    }

    /**
     * Boards of the organizations where the current user is an active collaborator: the list
     * OrgCollaboratorController.loadBoardsManaging gives.
     */
    public List<Board> loadManaging() {
        return new OrgCollaboratorController(null).loadBoardsManaging();
    }

    /**
     * The JSON key orgId fills organizationId. All fields are required and non-null, or a Gson
     * call throws.
     */
    public Board fromJson(JsonObject jsonBoard) {
        Board board = new Board();
        board.setId(jsonBoard.get("id").getAsLong());
        board.setOrganizationId(jsonBoard.get("orgId").getAsLong());
        board.setName(jsonBoard.get("name").getAsString());
        board.setDescription(jsonBoard.get("description").getAsString());
        board.setFollowRestriction(jsonBoard.get("followRestriction").getAsString());
        board.setDateCreated(DateHelper.getDate(jsonBoard.get("dateCreated").getAsLong()));
        board.setDateUpdated(DateHelper.getDate(jsonBoard.get("dateUpdated").getAsLong()));

        return board;
    }

    /**
     * Notices are deleted first (each cascading to attachments, files and notice items), then
     * follower items, then the board row.
     */
    public void delete(Board board) {
        NoticeController noticeController = new NoticeController(db);
        List<Notice> notices = board.getNoticeList();
        for (Notice notice : notices) {
            noticeController.delete(notice);
        }

        FollowerController followerController = new FollowerController(db);
        List<FollowerItem> followerItems = board.getFollowerItemList();
        for (FollowerItem followerItem : followerItems) {
            followerController.delete(followerItem);
        }

        BoardDao boardDao = db.getDaoSession().getBoardDao();
        boardDao.delete(board);
    }
}
