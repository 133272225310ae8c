/*
 * Lets Butter Knife bind BoardNoticesFragment: bind returns a new BoardNoticesFragment_ViewBinding
 * built from the target, finder and source, and that binding serves as the Unbinder.
 */
package com.zalretia.boards.boardnotices;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class BoardNoticesFragment_ViewBinder implements ViewBinder<BoardNoticesFragment> {
  @Override public Unbinder bind(Finder finder, BoardNoticesFragment target, Object source) {
    return new BoardNoticesFragment_ViewBinding<>(target, finder, source);
  }
}
