/*
 * Connects an UpdateCollaboratorActivity to its layout. The constructor looks up each required
 * view, stores it in the matching activity field, and attaches click listeners that forward to the
 * activity's handler methods. unbind reverses these steps by clearing the fields and removing the
 * listeners, and it can succeed only once per binding.
 */
package com.zalretia.org.updatecollaborator;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class UpdateCollaboratorActivity_ViewBinding<T extends UpdateCollaboratorActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are kept here so unbind can remove their listeners. imgHelp has no activity
   * field, so viewImgHelp is its only stored reference.
   */
  private View viewBtnActivate;

  private View viewBtnAction;

  private View viewImgHelp;

  public UpdateCollaboratorActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted descriptions name the field or method in the error raised when the layout lacks
    // that view.
    target.tvError = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvUsername = finder.findRequiredViewAsType(source, R.id.tvUsername, "field 'tvUsername'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btnActivate, "field 'btnActivate' and method 'activateDeactivateCollaborator'");
    target.btnActivate = finder.castView(view, R.id.btnActivate, "field 'btnActivate'", Button.class);
    viewBtnActivate = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateDeactivateCollaborator(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnAction, "field 'btnAction' and method 'updateCollaborator'");
    target.btnAction = finder.castView(view, R.id.btnAction, "field 'btnAction'", Button.class);
    viewBtnAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateCollaborator(p0);
      }
    });
    target.spinnerRole = finder.findRequiredViewAsType(source, R.id.spinnerRole, "field 'spinnerRole'", Spinner.class);
    view = finder.findRequiredView(source, R.id.imgHelp, "method 'showHelp'");
    viewImgHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelp();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null after a first unbind, so a second call fails here instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tvError = null;
    target.tvUsername = null;
    target.btnActivate = null;
    target.btnAction = null;
    target.spinnerRole = null;

    viewBtnActivate.setOnClickListener(null);
    viewBtnActivate = null;
    viewBtnAction.setOnClickListener(null);
    viewBtnAction = null;
    viewImgHelp.setOnClickListener(null);
    viewImgHelp = null;

    this.target = null;
  }
}
