/*
 * Supplies ButterKnife with a BoardViewActivity_ViewBinding for a given activity and view source.
 * The binding it returns also serves as the Unbinder.
 */
package com.zalretia.boards.boardview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardViewActivity_ViewBinder implements ViewBinder<BoardViewActivity> {
  @Override
  public Unbinder bind(Finder finder, BoardViewActivity target, Object source) {
    return new BoardViewActivity_ViewBinding<>(target, finder, source);
  }
}
