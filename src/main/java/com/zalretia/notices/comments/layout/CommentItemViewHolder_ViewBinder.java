/*
 * Butter Knife's entry point for CommentItemViewHolder: bind builds a ViewBinding that fills the
 * holder's view fields from the source.
 */
package com.zalretia.notices.comments.layout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CommentItemViewHolder_ViewBinder implements ViewBinder<CommentItemViewHolder> {
  @Override public Unbinder bind(Finder finder, CommentItemViewHolder target, Object source) {
    return new CommentItemViewHolder_ViewBinding<>(target, finder, source);
  }
}
