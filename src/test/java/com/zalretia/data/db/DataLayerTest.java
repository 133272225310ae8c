/*
 * Checks the local database layer under Robolectric: user setup from a login answer, upgrades of
 * older database files, and reads through the board controller. Each test starts with no database
 * file and a freshly initialized DatabaseManager. It then either writes rows through a DaoSession
 * or builds an old-version file by hand before the first Db opens it. Rows written with one Db are
 * closed before a controller reads them, so each read goes through its own open of the same file.
 */
package com.zalretia.data.db;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.controllers.UserController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.DaoMaster;
import com.zalretia.data.db.models.DaoSession;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.Session;
import com.zalretia.data.db.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest {
    private Application app;

    @Before
    public void setUp() {
        // Deleting before initializing means each test starts with no database file, so the
        // migration tests can write their own old-version file at that path before the first Db is
        // made.
        app = RuntimeEnvironment.getApplication();
        app.deleteDatabase(DatabaseManager.DB_NAME);
        DatabaseManager.initializeInstance(app);
    }

    /**
     * Builds a JsonObject from alternating key and value arguments: even positions must be String
     * keys, and an odd count fails on kv[i + 1]. A null value reaches the String branch, which
     * Gson stores as JSON null; a value of any other unlisted type fails its String cast.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonObject) o.add((String) kv[i], (JsonObject) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    @Test
    public void setupUserStoresUserAndSession() {
        // The null dateVerified, linkSmall and lastName fields check that setupUser accepts JSON
        // nulls inside the user and its nested objects.
        JsonObject email = obj("id", 5, "email", "ann@example.com", "verified", true, "dateVerified", null,
                "dateCreated", 100, "dateUpdated", 200);
        JsonObject avatar = obj("id", 6, "linkSmall", null, "linkNormal", "http://img/6.png",
                "dateCreated", 100, "dateUpdated", 200);
        JsonObject user = obj("id", 300, "username", "ann", "firstName", "Ann", "lastName", null, "visibility", "public",
                "dateCreated", 100, "dateUpdated", 200, "email", email, "avatar", avatar);
        // The token sits under X-API-TOKEN beside the user object, and setupUser stores it where
        // Db.getAuthToken reads it back.
        new UserController(app).setupUser(obj("X-API-TOKEN", "tok-1", "user", user));

        assertEquals("tok-1", Db.getAuthToken());
        Db db = new Db();
        User stored = db.getCurrentUser();
        assertEquals(300L, (long) stored.getId());
        assertEquals("ann@example.com", stored.getEmail().getEmail());
        assertTrue(stored.getEmail().getVerified());
        assertEquals("http://img/6.png", stored.getAvatar().getLinkNormal());
        // Times arrive in seconds and are stored in milliseconds: dateUpdated 200 reads back as
        // 200 × 1000 = 200000.
        assertEquals(200000L, stored.getDateUpdated().getTime());
        db.close();
    }

    @Test
    public void schema19DatabaseIsMigrated() {
        File file = app.getDatabasePath(DatabaseManager.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // All current tables are made first, then NOTICE alone is replaced by an older layout
        // without COMMENTS_ENABLED, REACTIONS_ENABLED and RESPONSES, so only that table needs
        // upgrading.
        DaoMaster.createAllTables(old, false);
        old.execSQL("DROP TABLE NOTICE");
        old.execSQL("CREATE TABLE \"NOTICE\" (\"ID\" INTEGER PRIMARY KEY ,\"BOARD_ID\" INTEGER,\"USER_ID\" INTEGER,"
                + "\"TITLE\" TEXT,\"CONTENT\" TEXT,\"HAS_ATTACHMENT\" INTEGER,\"DATE_CREATED\" INTEGER,\"DATE_UPDATED\" INTEGER)");
        old.execSQL("INSERT INTO NOTICE (ID, BOARD_ID, TITLE) VALUES (?, ?, ?)", new Object[] { 1, 2, "Old notice" });
        // Marking the file as version 19 makes the first Db open run the upgrade path from 19 up
        // to SCHEMA_VERSION.
        old.setVersion(19);
        old.close();

        Db db = new Db();
        List<String> columns = new ArrayList<>();
        Cursor c = db.getDb().rawQuery("PRAGMA table_info(NOTICE)", null);
        while (c.moveToNext()) columns.add(c.getString(c.getColumnIndex("name")));
        c.close();
        assertTrue(columns.contains("COMMENTS_ENABLED"));
        assertTrue(columns.contains("REACTIONS_ENABLED"));
        assertTrue(columns.contains("RESPONSES"));
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getDb().getVersion());

        // The row written before the upgrade survives with its title, and the added
        // COMMENTS_ENABLED column reads as false for it.
        Notice notice = db.getDaoSession().getNoticeDao().load(1L);
        assertEquals("Old notice", notice.getTitle());
        assertFalse(notice.getCommentsEnabled());
        db.close();
    }

    /** Below 18 every table is made anew in the current schema, so the later column steps have nothing to add. */
    @Test
    public void schema17DatabaseIsRecreatedInTheCurrentSchema() {
        File file = app.getDatabasePath(DatabaseManager.DB_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The old file holds only a two-column NOTICE table with one row and no other tables.
        old.execSQL("CREATE TABLE \"NOTICE\" (\"ID\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT)");
        old.execSQL("INSERT INTO NOTICE (ID, TITLE) VALUES (?, ?)", new Object[] { 1, "Old notice" });
        old.setVersion(17);
        old.close();

        Db db = new Db();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getDb().getVersion());
        // A count of zero shows the old row was dropped along with its table rather than carried
        // over.
        assertEquals(0, db.getDaoSession().getNoticeDao().count());
        Notice notice = new Notice();
        notice.setId(2L);
        notice.setCommentsEnabled(true);
        db.getDaoSession().getNoticeDao().insert(notice);
        assertTrue(db.getDaoSession().getNoticeDao().load(2L).getCommentsEnabled());
        db.close();
    }

    /** Managing boards are those of organizations where the session's user is an active collaborator. */
    @Test
    public void managingBoardsAreThoseOfTheUsersActiveOrganizations() {
        Db db = new Db();
        DaoSession session = db.getDaoSession();
        // The Session row with userId 9 makes user 9 the session's user for loadManaging.
        Session login = new Session();
        login.setId(1L);
        login.setUserId(9L);
        session.getSessionDao().insert(login);
        User user = new User();
        user.setId(9L);
        session.getUserDao().insert(user);
        // Each triple is {collaborator and organization id, user id, active flag}: org 1 has user
        // 9 active, org 2 has user 9 inactive, org 3 has user 8 active. Boards get id 10 plus the
        // organization id, so only board 11 qualifies.
        long[][] collaborators = {{1, 9, 1}, {2, 9, 0}, {3, 8, 1}};
        for (long[] c : collaborators) {
            OrgCollaborator collaborator = new OrgCollaborator();
            collaborator.setId(c[0]);
            collaborator.setOrganizationId(c[0]);
            collaborator.setUserId(c[1]);
            collaborator.setActive(c[2] == 1);
            session.getOrgCollaboratorDao().insert(collaborator);
            Organization org = new Organization();
            org.setId(c[0]);
            session.getOrganizationDao().insert(org);
            Board board = new Board();
            board.setId(10 + c[0]);
            board.setOrganizationId(c[0]);
            session.getBoardDao().insert(board);
        }
        // Closed before the controller runs, so the controller reads the written rows through its
        // own open.
        db.close();

        List<Board> managing = new BoardController(null).loadManaging();
        assertEquals(1, managing.size());
        assertEquals(11L, (long) managing.get(0).getId());
    }

    @Test
    public void boardReadsBackFollowersAndAvatar() {
        Db db = new Db();
        DaoSession session = db.getDaoSession();
        Avatar avatar = new Avatar();
        avatar.setId(40L);
        avatar.setLinkSmall("http://img/40s.png");
        session.getAvatarDao().insert(avatar);
        Board board = new Board();
        board.setId(7L);
        board.setName("Board");
        board.setAvatarId(40L);
        session.getBoardDao().insert(board);
        for (long id = 1; id <= 2; id++) {
            FollowerItem f = new FollowerItem();
            f.setId(id);
            f.setBoardId(7L);
            f.setUserId(100 + id);
            // Follower 1 is accepted and follower 2 is not, so the later count of two shows
            // loadDeep returns followers whatever their accepted flag.
            f.setAccepted(id == 1);
            session.getFollowerItemDao().insert(f);
        }
        db.close();

        // load must resolve the board's avatar from its avatarId of 40.
        assertEquals("http://img/40s.png", new BoardController(null).load(7L).getAvatar().getLinkSmall());

        db = new Db();
        List<FollowerItem> followers = db.getDaoSession().getBoardDao().loadDeep(7L).getFollowerItemList();
        assertEquals(2, followers.size());
        // Summing the user ids, 101 + 102 = 203, checks both followers without depending on list
        // order.
        assertEquals(203L, followers.get(0).getUserId() + followers.get(1).getUserId());
        db.close();
    }
}
