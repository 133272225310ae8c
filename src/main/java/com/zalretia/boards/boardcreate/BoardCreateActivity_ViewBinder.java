/*
 * Lets the binding library attach views to a BoardCreateActivity by creating a
 * BoardCreateActivity_ViewBinding; that object's unbind() releases them again.
 */
package com.zalretia.boards.boardcreate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardCreateActivity_ViewBinder implements ViewBinder<BoardCreateActivity> {
  @Override public Unbinder bind(final Finder finder, final BoardCreateActivity target,
      Object source) {
    return new BoardCreateActivity_ViewBinding<>(target, finder, source);
  }
}
