/*
 * Fills the SetupActivity view fields from the given source and wires the retry button to its
 * getNewData, keeping enough state for unbind to undo both.
 */
package com.zalretia.user.setup;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class SetupActivity_ViewBinding<T extends SetupActivity> implements Unbinder {
  protected T target;

  private View retryView;

  public SetupActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDescription = finder.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    View view;
    // The retry button is found once, then cast into the field and also given the click handler.
    // Required lookups throw if an id is absent, naming the field or method in the message.
    view = finder.findRequiredView(source, R.id.btnRetry, "field 'btnRetry' and method 'getNewData'");
    target.btnRetry = finder.castView(view, R.id.btnRetry, "field 'btnRetry'", ImageButton.class);
    retryView = view;
    // A debouncing listener drops taps that arrive before the previous tap has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.getNewData();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.txtTitle = null;
    target.txtDescription = null;
    target.btnRetry = null;

    retryView.setOnClickListener(null);
    retryView = null;

    this.target = null;
  }
}
