/*
 * ButterKnife view binder for SettingsActivity: bind builds a SettingsActivity_ViewBinding that
 * wires the switches and buttons, and returns it so the caller can unbind later.
 */
package com.zalretia.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SettingsActivity_ViewBinder implements ViewBinder<com.zalretia.settings.SettingsActivity> {
  @Override
  public Unbinder bind(final Finder finder, final com.zalretia.settings.SettingsActivity target,
      Object source) {
    return new SettingsActivity_ViewBinding<>(target, finder, source);
  }
}
