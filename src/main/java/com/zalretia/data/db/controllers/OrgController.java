/*
 * Parses organization JSON, loads organizations with their own short-lived Db, and deletes an
 * organization with all dependent rows through the shared db field. Deletion runs through
 * BoardController and OrgCollaboratorController, so the whole cascade shares one session.
 */
package com.zalretia.data.db.controllers;

import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.OrganizationDao;
import com.zalretia.util.DateHelper;

import java.util.List;

public class OrgController {

    Db db;

    public OrgController() {}

    public OrgController(Db db) {
        this.db = db;
    }

    /**
     * id, userId and both dates are required. username, name and description may be JSON null and
     * map to null.
     */
    public Organization fromJson(JsonObject jsonOrg) {

        Organization org = new Organization();
        org.setId(jsonOrg.get("id").getAsLong());
        org.setUserId(jsonOrg.get("userId").getAsLong());
        org.setUsername(jsonOrg.get("username").isJsonNull() ? null : jsonOrg.get("username").getAsString());
        org.setName(jsonOrg.get("name").isJsonNull() ? null : jsonOrg.get("name").getAsString());
        org.setDescription(jsonOrg.get("description").isJsonNull() ? null : jsonOrg.get("description").getAsString());
        org.setDateCreated(DateHelper.getDate(jsonOrg.get("dateCreated").getAsLong()));
        org.setDateUpdated(DateHelper.getDate(jsonOrg.get("dateUpdated").getAsLong()));
        return org;
    }

    /**
     * loadDeep also fetches the organization's to-one relations in the same query, before the Db
     * is closed.
     */
    public Organization load(long id) {
        Db db = new Db();
        OrganizationDao organizationDao = db.getDaoSession().getOrganizationDao();
        Organization org = organizationDao.loadDeep(id);
        db.close();
        return org;
    }

    public List<Organization> loadAll() {
        Db db = new Db();
        OrganizationDao organizationDao = db.getDaoSession().getOrganizationDao();
        List<Organization> orgs = organizationDao.loadAll();
        // Avatars are resolved while the Db is open, so the list can be used after close().
        for (Organization organization: orgs) {
            organization.getAvatar();
        }
        db.close();
        return orgs;
    }

    /**
     * Boards go first, each cascading to notices, attachments, files, notice items and followers.
     * Collaborators follow, and the organization row is deleted last.
     */
    public void delete(Organization organization) {
        BoardController boardController = new BoardController(db);
        List<Board> boards = organization.getBoardList();
        for (Board board : boards) {
            boardController.delete(board);
        }

        OrgCollaboratorController orgCollaboratorController = new OrgCollaboratorController(db);
        List<OrgCollaborator> orgCollaborators = organization.getOrgCollaboratorList();
        for (OrgCollaborator orgCollaborator : orgCollaborators) {
            orgCollaboratorController.delete(orgCollaborator);
        }

        OrganizationDao organizationDao = db.getDaoSession().getOrganizationDao();
        organizationDao.delete(organization);
    }

}
