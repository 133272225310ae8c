/*
 * Implements ButterKnife's ViewBinder for ViewOrgActivity by handing the target, finder and source
 * to ViewOrgActivity_ViewBinding, which does the binding and serves as the Unbinder.
 */
package com.zalretia.org.vieworg;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ViewOrgActivity_ViewBinder implements ViewBinder<ViewOrgActivity> {
  @Override
  public Unbinder bind(Finder finder, ViewOrgActivity target, Object source) {
    return new ViewOrgActivity_ViewBinding<>(target, finder, source);
  }
}
