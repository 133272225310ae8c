/*
 * Butter Knife hook that binds a BoardAnalyticsActivity by creating a
 * BoardAnalyticsActivity_ViewBinding for the given finder and source.
 */
package com.zalretia.analytics.board;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoardAnalyticsActivity_ViewBinder implements ViewBinder<BoardAnalyticsActivity> {
  @Override
  public Unbinder bind(Finder finder, BoardAnalyticsActivity target, Object source) {
    return new BoardAnalyticsActivity_ViewBinding<>(target, finder, source);
  }
}
