/*
 * Lets ButterKnife bind a NoticeViewActivity by creating a NoticeViewActivity_ViewBinding, which
 * does the lookups and click wiring and serves as the Unbinder.
 */
package com.zalretia.notices.noticeview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoticeViewActivity_ViewBinder implements ViewBinder<NoticeViewActivity> {
  @Override public Unbinder bind(Finder finder, NoticeViewActivity target, Object source) {
    return new NoticeViewActivity_ViewBinding<>(target, finder, source);
  }
}
