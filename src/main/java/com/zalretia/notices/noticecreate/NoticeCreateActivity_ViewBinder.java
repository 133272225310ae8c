/*
 * Lets Butter Knife bind this activity by creating a NoticeCreateActivity_ViewBinding for the
 * given target and view source.
 */
package com.zalretia.notices.noticecreate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoticeCreateActivity_ViewBinder implements ViewBinder<NoticeCreateActivity> {
  @Override public Unbinder bind(Finder finder, NoticeCreateActivity target, Object source) {
    return new NoticeCreateActivity_ViewBinding<>(target, finder, source);
  }
}
