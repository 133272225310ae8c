/*
 * Loads the boards the user manages and follows, turns each one into a list item for the boards
 * screen, and passes both lists to the view in one call to listLoadedBoards. Each item's subtitle
 * is the owning organization's username. It is found through a per-presenter cache that falls back
 * to a database lookup. The Db opened for these lookups is closed once both lists are built.
 */
package com.zalretia.menu.boards;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.controllers.FollowerController;
import com.zalretia.data.db.controllers.OrgCollaboratorController;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.Organization;

import java.util.ArrayList;
import java.util.List;

public class BoardsPresenter implements BoardsContract.UserActionsListener {

  private final BoardsContract.View boardView;

  private Context context;

  private final BoardController boardController;

  /**
   * Organizations already loaded from the database; it only grows and lives as long as the
   * presenter, so later loads reuse it.
   */
  private List<Organization> organizations;

  public BoardsPresenter(@NonNull BoardsContract.View boardView, Context context) {
    this.boardView = boardView;
    this.context = context;

    boardController = new BoardController(null);

    organizations = new ArrayList<>();
  }

  @Override
  public void loadBoards() {
    OrgCollaboratorController orgCollaboratorController = new OrgCollaboratorController(null);
    List<Board> managing = orgCollaboratorController.loadBoardsManaging();

    FollowerController followerController = new FollowerController(null);
    List<Board> following = followerController.loadFollowing();

    List<BoardItem> boardItemsManaging = new ArrayList<>();
    List<BoardItem> boardItemsFollowing = new ArrayList<>();

    // One connection serves every organization lookup in both loops and is closed before the view
    // is called.
    Db db = new Db();

    // Both loops map the same fields, so a board found in both sources yields two separate items,
    // which the view later merges by id.
    for (Board board: managing) {
      BoardItem boardItem = new BoardItem();
      boardItem.setId(board.getId());
      boardItem.setTitle(board.getName());
      boardItem.setDescription(board.getDescription());
      boardItem.setSubDescription(getOrgUsername(db, board.getOrganizationId()));
      boardItem.setAvatar(board.getAvatar());

      boardItemsManaging.add(boardItem);
    }

    for (Board board: following) {
      BoardItem boardItem = new BoardItem();
      boardItem.setId(board.getId());
      boardItem.setTitle(board.getName());
      boardItem.setDescription(board.getDescription());
      boardItem.setSubDescription(getOrgUsername(db, board.getOrganizationId()));
      boardItem.setAvatar(board.getAvatar());

      boardItemsFollowing.add(boardItem);
    }

    db.close();

    boardView.listLoadedBoards(boardItemsManaging, boardItemsFollowing);
  }

  // Looks up the organization in the cache first, then in the database
  private String getOrgUsername(Db db, long organizationId) {
    Organization organization = getOrganizationFromCache(organizationId);

    String username;
    if (organization != null) {
      username = organization.getUsername();
    }
    else {
      // Cache miss: load by primary key and cache the result. An id with no organization returns
      // an empty string and is not cached, so it is looked up again each time.
      organization = db.getDaoSession().getOrganizationDao().load(organizationId);
      if (organization != null) {
        organizations.add(organization);
        username = organization.getUsername();
      }
      else {
        username = "";
      }
    }
    return username;
  }

  private Organization getOrganizationFromCache(long organizationId) {
    Organization organization = null;
    // Linear scan by id, returning the first match, or null when none matches.
    for (int i = 0; i < organizations.size(); i++) {
      Organization tempOrganization = organizations.get(i);
      if (tempOrganization.getId() == organizationId) {
        organization = tempOrganization;
        break;
      }
    }
    return organization;
  }

}
