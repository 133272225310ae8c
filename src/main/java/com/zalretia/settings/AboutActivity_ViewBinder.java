/*
 * ButterKnife view binder for AboutActivity: bind passes the finder, target and source to a new
 * AboutActivity_ViewBinding and returns it as the Unbinder.
 */
package com.zalretia.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AboutActivity_ViewBinder implements ViewBinder<com.zalretia.settings.AboutActivity> {
  @Override
  public Unbinder bind(final Finder finder, final com.zalretia.settings.AboutActivity target,
      Object source) {
    return new AboutActivity_ViewBinding<>(target, finder, source);
  }
}
