/*
 * Hands ButterKnife an OrgCollaboratorsFragment_ViewBinding for the given fragment, finder and
 * source; the returned binding is what onDestroy later unbinds.
 */
package com.zalretia.org.orgcollaborators;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrgCollaboratorsFragment_ViewBinder implements ViewBinder<OrgCollaboratorsFragment> {
  @Override public Unbinder bind(Finder finder, OrgCollaboratorsFragment target, Object source) {
    return new OrgCollaboratorsFragment_ViewBinding<>(target, finder, source);
  }
}
