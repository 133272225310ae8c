/*
 * Assigns and clears BoardUpdateActivity's two spinner fields. The constructor looks each one up
 * by id in the source and requires a Spinner, and unbind sets them back to null.
 */
package com.zalretia.boards.boardupdate;

import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalretia.R;

public class BoardUpdateActivity_ViewBinding<T extends BoardUpdateActivity> implements Unbinder {
  protected T target;

  public BoardUpdateActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.spinnerFollowRestriction = finder.findRequiredViewAsType(source, R.id.spinnerFollowRestriction, "field 'spinnerFollowRestriction'", Spinner.class);
    target.spinnerVisibility = finder.findRequiredViewAsType(source, R.id.spinnerVisibility, "field 'spinnerVisibility'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled after the first unbind, so a second call throws here instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.spinnerFollowRestriction = null;
    target.spinnerVisibility = null;

    this.target = null;
  }
}
