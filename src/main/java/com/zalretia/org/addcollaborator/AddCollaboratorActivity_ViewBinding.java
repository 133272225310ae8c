/*
 * Looks up the activity's three views by id, stores them in its fields, and attaches click
 * listeners that send the action button to addCollaborator and the help image to showHelp. Both
 * clicked views are kept so that unbind can detach their listeners. unbind clears the fields and
 * the target, and a second call throws.
 */
package com.zalretia.org.addcollaborator;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

// Generated code from Butter Knife. Do not modify!
public class AddCollaboratorActivity_ViewBinding<T extends AddCollaboratorActivity> implements Unbinder {
  protected T target;

  private View view2131689647;

  private View view2131689656;

  public AddCollaboratorActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // If a view is absent or of another type, this lookup fails, and the description string names
    // the field in the error.
    target.delayAutoCompleteTextView = finder.findRequiredViewAsType(source, R.id.delayAutoCompleteTextView, "field 'delayAutoCompleteTextView'", DelayAutoCompleteTextView.class);
    target.tvError = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.spinnerRole = finder.findRequiredViewAsType(source, R.id.spinnerRole, "field 'spinnerRole'", Spinner.class);
    view = finder.findRequiredView(source, R.id.btnAction, "method 'addCollaborator'");
    view2131689647 = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap does not
    // normally send two add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCollaborator(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgHelp, "method 'showHelp'");
    view2131689656 = view;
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
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.delayAutoCompleteTextView = null;
    target.tvError = null;
    target.spinnerRole = null;

    // Removing the listeners drops their references to the activity along with the views.
    view2131689647.setOnClickListener(null);
    view2131689647 = null;
    view2131689656.setOnClickListener(null);
    view2131689656 = null;

    this.target = null;
  }
}
