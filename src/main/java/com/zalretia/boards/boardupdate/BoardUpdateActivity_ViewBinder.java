/*
 * ButterKnife entry point for BoardUpdateActivity: bind returns a binding object that fills the
 * activity's two spinner fields from the given source.
 */
package com.zalretia.boards.boardupdate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardUpdateActivity_ViewBinder implements ViewBinder<BoardUpdateActivity> {
  @Override
  public Unbinder bind(Finder finder, BoardUpdateActivity target, Object source) {
    return new BoardUpdateActivity_ViewBinding<>(target, finder, source);
  }
}
