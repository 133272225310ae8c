/*
 * Looks up the activity's two spinners by id and assigns them to its package-visible fields.
 * Binding throws if either view is missing or of another type. unbind() clears both fields and may
 * be called only once.
 */
package com.zalretia.boards.boardcreate;

import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalretia.R;

public class BoardCreateActivity_ViewBinding<T extends BoardCreateActivity> implements Unbinder {
  protected T target;

  public BoardCreateActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the view is absent.
    target.spinnerFollowRestriction = finder.findRequiredViewAsType(source, R.id.spinnerFollowRestriction, "field 'spinnerFollowRestriction'", Spinner.class);
    target.spinnerVisibility = finder.findRequiredViewAsType(source, R.id.spinnerVisibility, "field 'spinnerVisibility'", Spinner.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spinnerFollowRestriction = null;
    target.spinnerVisibility = null;

    this.target = null;
  }
}
