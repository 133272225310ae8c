/*
 * Builds the view binding for an OrgAnalyticsActivity by passing the target, finder and source to
 * OrgAnalyticsActivity_ViewBinding, which does the view lookups.
 */
package com.zalretia.analytics.organization;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OrgAnalyticsActivity_ViewBinder implements ViewBinder<OrgAnalyticsActivity> {
  @Override public Unbinder bind(Finder finder, OrgAnalyticsActivity target, Object source) {
    return new OrgAnalyticsActivity_ViewBinding<>(target, finder, source);
  }
}
