/*
 * Butter Knife entry point for UserViewActivity: bind creates the ViewBinding, which looks up the
 * views and is returned as the unbinder.
 */
package com.zalretia.user.userview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserViewActivity_ViewBinder implements ViewBinder<UserViewActivity> {
  @Override public Unbinder bind(Finder finder, UserViewActivity target, Object source) {
    return new UserViewActivity_ViewBinding<>(target, finder, source);
  }
}
