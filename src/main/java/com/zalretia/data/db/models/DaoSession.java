/*
 * Bundles one DAO per entity for a single unit of database work. The constructor clones each
 * DaoConfig from the master map and gives the clone the requested identity scope. It then builds
 * the DAO on that clone and registers the DAO under its entity class. Because configs are cloned,
 * sessions from one DaoMaster share the database and column metadata but not their entity caches.
 * Callers reach the DAOs through the getters, and clear drops the cached entities of all thirteen.
 */
package com.zalretia.data.db.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Private per-session copies whose identity scopes hold this session's cached entities.
     */
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig organizationDaoConfig;
    private final DaoConfig boardDaoConfig;
    private final DaoConfig noticeDaoConfig;
    private final DaoConfig noticeItemDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig attachmentDaoConfig;
    private final DaoConfig emailDaoConfig;
    private final DaoConfig followerItemDaoConfig;
    private final DaoConfig orgCollaboratorDaoConfig;
    private final DaoConfig avatarDaoConfig;
    private final DaoConfig notificationDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters for the whole life of
     * the session.
     */
    private final SessionDao sessionDao;
    private final UserDao userDao;
    private final OrganizationDao organizationDao;
    private final BoardDao boardDao;
    private final NoticeDao noticeDao;
    private final NoticeItemDao noticeItemDao;
    private final FileDao fileDao;
    private final AttachmentDao attachmentDao;
    private final EmailDao emailDao;
    private final FollowerItemDao followerItemDao;
    private final OrgCollaboratorDao orgCollaboratorDao;
    private final AvatarDao avatarDao;
    private final NotificationDao notificationDao;

    /**
     * daoConfigMap must contain every DAO class that DaoMaster registers; get returns null for an
     * absent one, and the clone call then throws.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database that every DAO built below reads from and writes to.
        super(db);

        // The clone is needed because initIdentityScope writes a new cache into the config, which
        // would otherwise be shared with every other session.
        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        // With IdentityScopeType.Session the config gets a cache keyed by primary key; the same
        // type applies to all thirteen DAOs of this session.
        sessionDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        organizationDaoConfig = daoConfigMap.get(OrganizationDao.class).clone();
        organizationDaoConfig.initIdentityScope(type);

        boardDaoConfig = daoConfigMap.get(BoardDao.class).clone();
        boardDaoConfig.initIdentityScope(type);

        noticeDaoConfig = daoConfigMap.get(NoticeDao.class).clone();
        noticeDaoConfig.initIdentityScope(type);

        noticeItemDaoConfig = daoConfigMap.get(NoticeItemDao.class).clone();
        noticeItemDaoConfig.initIdentityScope(type);

        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        emailDaoConfig = daoConfigMap.get(EmailDao.class).clone();
        emailDaoConfig.initIdentityScope(type);

        followerItemDaoConfig = daoConfigMap.get(FollowerItemDao.class).clone();
        followerItemDaoConfig.initIdentityScope(type);

        orgCollaboratorDaoConfig = daoConfigMap.get(OrgCollaboratorDao.class).clone();
        orgCollaboratorDaoConfig.initIdentityScope(type);

        avatarDaoConfig = daoConfigMap.get(AvatarDao.class).clone();
        avatarDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, since each DAO takes its cache
        // from the config it is given.
        sessionDao = new SessionDao(sessionDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        organizationDao = new OrganizationDao(organizationDaoConfig, this);
        boardDao = new BoardDao(boardDaoConfig, this);
        noticeDao = new NoticeDao(noticeDaoConfig, this);
        noticeItemDao = new NoticeItemDao(noticeItemDaoConfig, this);
        fileDao = new FileDao(fileDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        emailDao = new EmailDao(emailDaoConfig, this);
        followerItemDao = new FollowerItemDao(followerItemDaoConfig, this);
        orgCollaboratorDao = new OrgCollaboratorDao(orgCollaboratorDaoConfig, this);
        avatarDao = new AvatarDao(avatarDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);

        // Registration lets AbstractDaoSession's generic methods, which take an entity object or
        // class, find the matching DAO.
        registerDao(Session.class, sessionDao);
        registerDao(User.class, userDao);
        registerDao(Organization.class, organizationDao);
        registerDao(Board.class, boardDao);
        registerDao(Notice.class, noticeDao);
        registerDao(NoticeItem.class, noticeItemDao);
        registerDao(File.class, fileDao);
        registerDao(Attachment.class, attachmentDao);
        registerDao(Email.class, emailDao);
        registerDao(FollowerItem.class, followerItemDao);
        registerDao(OrgCollaborator.class, orgCollaboratorDao);
        registerDao(Avatar.class, avatarDao);
        registerDao(Notification.class, notificationDao);
    }
    
    /**
     * Empties every DAO's cache, so later loads build fresh objects from the database instead of
     * returning earlier ones; stored rows are untouched.
     */
    public void clear() {
        sessionDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        organizationDaoConfig.getIdentityScope().clear();
        boardDaoConfig.getIdentityScope().clear();
        noticeDaoConfig.getIdentityScope().clear();
        noticeItemDaoConfig.getIdentityScope().clear();
        fileDaoConfig.getIdentityScope().clear();
        attachmentDaoConfig.getIdentityScope().clear();
        emailDaoConfig.getIdentityScope().clear();
        followerItemDaoConfig.getIdentityScope().clear();
        orgCollaboratorDaoConfig.getIdentityScope().clear();
        avatarDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
    }

    /**
     * UserController reaches the session, user, email and avatar DAOs through these getters.
     */
    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public OrganizationDao getOrganizationDao() {
        return organizationDao;
    }

    public BoardDao getBoardDao() {
        return boardDao;
    }

    public NoticeDao getNoticeDao() {
        return noticeDao;
    }

    public NoticeItemDao getNoticeItemDao() {
        return noticeItemDao;
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    public EmailDao getEmailDao() {
        return emailDao;
    }

    public FollowerItemDao getFollowerItemDao() {
        return followerItemDao;
    }

    public OrgCollaboratorDao getOrgCollaboratorDao() {
        return orgCollaboratorDao;
    }

    public AvatarDao getAvatarDao() {
        return avatarDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }
}
