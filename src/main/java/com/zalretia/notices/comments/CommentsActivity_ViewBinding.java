/*
 * Connects CommentsActivity's view fields and click methods to the views found by id through the
 * Finder, and undoes this in unbind. The constructor looks up each required view, casts it to the
 * field's type and stores it in the target. The send and retry buttons get debouncing click
 * listeners that call sendComment and retryLoadingComments. Those two views are kept so unbind can
 * detach their listeners; unbind nulls every field and may run only once.
 */
package com.zalretia.notices.comments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

// Generated code from Butter Knife. Do not modify!
public class CommentsActivity_ViewBinding<T extends CommentsActivity> implements Unbinder {
  /**
   * Non-null only while bound; unbind uses it to detect a second call.
   */
  protected T target;

  private View imgBtnSendView;

  private View btnRetryView;

  public CommentsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etComment = finder.findRequiredViewAsType(source, R.id.etComment, "field 'etComment'", EditText.class);
    // Fetched untyped first because this view serves both the imgBtnSend field and the sendComment
    // click handler.
    view = finder.findRequiredView(source, R.id.imgBtnSend, "field 'imgBtnSend' and method 'sendComment'");
    target.imgBtnSend = finder.castView(view, R.id.imgBtnSend, "field 'imgBtnSend'", ImageButton.class);
    imgBtnSendView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so one tap sends a comment
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
    target.slNoComments = finder.findRequiredViewAsType(source, R.id.slNoComments, "field 'slNoComments'", ScrollView.class);
    target.llInput = finder.findRequiredViewAsType(source, R.id.llInput, "field 'llInput'", LinearLayout.class);
    target.llError = finder.findRequiredViewAsType(source, R.id.llError, "field 'llError'", LinearLayout.class);
    target.llNewComment = finder.findRequiredViewAsType(source, R.id.llNewComment, "field 'llNewComment'", LinearLayout.class);
    target.tvNewComment = finder.findRequiredViewAsType(source, R.id.tvNewComment, "field 'tvNewComment'", TextView.class);
    target.circularProgressBar = finder.findRequiredViewAsType(source, R.id.circularProgressBar, "field 'circularProgressBar'", CircularProgressBar.class);
    // The retry button has no field and is looked up only for its click handler.
    view = finder.findRequiredView(source, R.id.btnRetry, "method 'retryLoadingComments'");
    btnRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryLoadingComments();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.etComment = null;
    target.imgBtnSend = null;
    target.slNoComments = null;
    target.llInput = null;
    target.llError = null;
    target.llNewComment = null;
    target.tvNewComment = null;
    target.circularProgressBar = null;

    imgBtnSendView.setOnClickListener(null);
    imgBtnSendView = null;

    btnRetryView.setOnClickListener(null);
    btnRetryView = null;

    this.target = null;
  }
}
