/*
 * Lets the binding library attach views to a BoardFollowersFragment by creating a
 * BoardFollowersFragment_ViewBinding for the given source view.
 */
package com.zalretia.boards.boardfollowers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardFollowersFragment_ViewBinder implements ViewBinder<BoardFollowersFragment> {
  @Override public Unbinder bind(final Finder finder, final BoardFollowersFragment target,
      Object source) {
    return new BoardFollowersFragment_ViewBinding<>(target, finder, source);
  }
}
