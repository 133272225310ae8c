/*
 * Looks up organization collaborators, gathers the boards of organizations where the current user
 * is an active collaborator, and deletes collaborator rows. The two lookups open their own Db.
 * delete() uses the db field. For that reason BoardController.loadManaging can construct this with
 * null.
 */
package com.zalretia.data.db.controllers;

import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.data.db.models.OrgCollaboratorDao;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.User;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class OrgCollaboratorController {

    Db db;

    public OrgCollaboratorController(Db db) { this.db = db; }

    /**
     * Returns null when no row matches. More than one match makes greenDAO's unique() throw.
     */
    public OrgCollaborator loadCollaborator(long orgId, long userId) {
        Db db = new Db();

        OrgCollaboratorDao orgCollaboratorDao = db.getDaoSession().getOrgCollaboratorDao();
        QueryBuilder<OrgCollaborator> qb = orgCollaboratorDao.queryBuilder();
        qb.where(OrgCollaboratorDao.Properties.OrganizationId.eq(orgId)).where(OrgCollaboratorDao.Properties.UserId.eq(userId));
        OrgCollaborator orgCollaborator = qb.unique();

        db.close();

        return orgCollaborator;
    }

    /**
     * Returns an empty list with no current user.
     */
    public List<Board> loadBoardsManaging() {
        List<Board> boards = new ArrayList<>();

        Db db = new Db();

        User user = db.getCurrentUser();
        if (user != null) {
            // get orgs the user is an active collaborator of
            List<OrgCollaborator> orgCollaborators = user.getOrgCollaboratorList();
            for (OrgCollaborator orgCollaborator : orgCollaborators) {
                // Inactive collaborations and organizations missing locally add nothing.
                if (orgCollaborator.getActive()) {
                    // load organization
                    Organization organization = db.getDaoSession().getOrganizationDao().load(orgCollaborator.getOrganizationId());
                    if (organization != null) {
                        // add each of its boards
                        List<Board> orgBoards = organization.getBoardList();
                        for (Board board : orgBoards) {
                            // Resolves each avatar before close(), as in the board loaders.
                            board.getAvatar();
                            boards.add(board);
                        }
                    }
                }
            }
        }
        db.close();

        return boards;
    }

    /**
     * Uses the shared db field, which must be open.
     */
    public void delete(OrgCollaborator orgCollaborator) {
        OrgCollaboratorDao orgCollaboratorDao = db.getDaoSession().getOrgCollaboratorDao();
        orgCollaboratorDao.delete(orgCollaborator);
    }

}
