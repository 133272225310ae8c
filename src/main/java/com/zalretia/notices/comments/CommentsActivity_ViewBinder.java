/*
 * Creates the CommentsActivity_ViewBinding that Butter Knife uses to bind a CommentsActivity to
 * its views.
 */
package com.zalretia.notices.comments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CommentsActivity_ViewBinder implements ViewBinder<CommentsActivity> {
  @Override public Unbinder bind(Finder finder, CommentsActivity target, Object source) {
    return new CommentsActivity_ViewBinding<>(target, finder, source);
  }
}
