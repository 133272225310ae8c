/*
 * Looks up each of the holder's fifteen view fields in the inflated row by resource id and casts
 * it to the field's type, then clears them all on unbind. Every lookup happens in the constructor,
 * so a layout that lacks an id or has a view of another type throws while the holder is being
 * built, not later during binding. unbind may run only once: it drops the target at the end, and a
 * second call throws.
 */
package com.zalretia.notices.comments.layout;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalretia.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

// Generated code from Butter Knife. Do not modify!
public class CommentItemViewHolder_ViewBinding<T extends CommentItemViewHolder> implements Unbinder {
  protected T target;

  public CommentItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups: the quoted field name goes into the exception message when the id is
    // absent.
    target.rlComments = finder.findRequiredViewAsType(source, R.id.rlComments, "field 'rlComments'", RelativeLayout.class);
    target.imgAvatar = finder.findRequiredViewAsType(source, R.id.imgAvatar, "field 'imgAvatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCommentContent = finder.findRequiredViewAsType(source, R.id.tvCommentContent, "field 'tvCommentContent'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvFailedToSend = finder.findRequiredViewAsType(source, R.id.tvFailedToSend, "field 'tvFailedToSend'", TextView.class);
    target.btnReSend = finder.findRequiredViewAsType(source, R.id.btnReSend, "field 'btnReSend'", Button.class);
    target.imgDelete = finder.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.imgLike = finder.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", ImageView.class);
    target.tvLikeCount = finder.findRequiredViewAsType(source, R.id.tvLikeCount, "field 'tvLikeCount'", TextView.class);
    target.flLoadMore = finder.findRequiredViewAsType(source, R.id.flLoadMore, "field 'flLoadMore'", FrameLayout.class);
    target.btnLoadOlderComments = finder.findRequiredViewAsType(source, R.id.btnLoadOlderComments, "field 'btnLoadOlderComments'", Button.class);
    target.circularProgressBar = finder.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", CircularProgressBar.class);
    target.btnRetry = finder.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.llError = finder.findRequiredViewAsType(source, R.id.llError, "field 'llError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlComments = null;
    target.imgAvatar = null;
    target.tvName = null;
    target.tvCommentContent = null;
    target.tvTime = null;
    target.tvFailedToSend = null;
    target.btnReSend = null;
    target.imgDelete = null;
    target.imgLike = null;
    target.tvLikeCount = null;
    target.flLoadMore = null;
    target.btnLoadOlderComments = null;
    target.circularProgressBar = null;
    target.btnRetry = null;
    target.llError = null;

    // Clearing the target last is what arms the guard above for any later call.
    this.target = null;
  }
}
