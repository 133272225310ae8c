/*
 * Fills NoticeCreateActivity's @BindView fields and connects its remove-attachment click to views
 * found in the source, then undoes all of it in unbind. The constructor must run after the content
 * view is set, because each lookup is required and fails if the id is absent.
 */
package com.zalretia.notices.noticecreate;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class NoticeCreateActivity_ViewBinding<T extends NoticeCreateActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View btnRemoveAttachmentView;

  public NoticeCreateActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.cardAttachment = finder.findRequiredViewAsType(source, R.id.card_attachment, "field 'cardAttachment'", LinearLayout.class);
    target.txtAttachmentName = finder.findRequiredViewAsType(source, R.id.txtAttachmentName, "field 'txtAttachmentName'", TextView.class);
    target.txtAttachmentSize = finder.findRequiredViewAsType(source, R.id.txtAttachmentSize, "field 'txtAttachmentSize'", TextView.class);
    view = finder.findRequiredView(source, R.id.btnRemoveAttachment, "method 'removeAttachment'");
    btnRemoveAttachmentView = view;
    // The debouncing listener drops repeated clicks that arrive before the next frame, so a quick
    // double tap calls removeAttachment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeAttachment();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardAttachment = null;
    target.txtAttachmentName = null;
    target.txtAttachmentSize = null;

    btnRemoveAttachmentView.setOnClickListener(null);
    btnRemoveAttachmentView = null;

    this.target = null;
  }
}
