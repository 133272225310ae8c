/*
 * Creates the binding for a StartupActivity; the returned Unbinder later clears the Facebook
 * button field and the three click handlers.
 */
package com.zalretia.user.startup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StartupActivity_ViewBinder implements ViewBinder<StartupActivity> {
  @Override public Unbinder bind(Finder finder, StartupActivity target, Object source) {
    return new StartupActivity_ViewBinding<>(target, finder, source);
  }
}
