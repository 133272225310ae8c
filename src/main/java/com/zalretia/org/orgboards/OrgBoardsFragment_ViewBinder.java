/*
 * Hands ButterKnife an OrgBoardsFragment_ViewBinding for the given fragment, finder and source;
 * that binding is the Unbinder the fragment releases later.
 */
package com.zalretia.org.orgboards;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrgBoardsFragment_ViewBinder implements ViewBinder<OrgBoardsFragment> {
  @Override public Unbinder bind(Finder finder, OrgBoardsFragment target, Object source) {
    return new OrgBoardsFragment_ViewBinding<>(target, finder, source);
  }
}
