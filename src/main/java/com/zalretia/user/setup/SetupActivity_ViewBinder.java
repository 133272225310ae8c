/*
 * Creates the binding for a SetupActivity; the returned Unbinder is what later clears its views
 * and the retry click handler.
 */
package com.zalretia.user.setup;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SetupActivity_ViewBinder implements ViewBinder<SetupActivity> {
  @Override public Unbinder bind(Finder finder, SetupActivity target, Object source) {
    return new SetupActivity_ViewBinding<>(target, finder, source);
  }
}
