/*
 * Builds the view binding for a NoticeAnalyticsActivity by passing the target, finder and source
 * to NoticeAnalyticsActivity_ViewBinding, which does the view lookups.
 */
package com.zalretia.analytics.notice;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NoticeAnalyticsActivity_ViewBinder implements ViewBinder<NoticeAnalyticsActivity> {
  @Override public Unbinder bind(Finder finder, NoticeAnalyticsActivity target, Object source) {
    return new NoticeAnalyticsActivity_ViewBinding<>(target, finder, source);
  }
}
