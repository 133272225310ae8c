/*
 * Connects the activity's btnGetStarted button to getStarted, and unbind removes that link again.
 */
package com.zalretia.user.screenslider;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class ScreenSlidePagerActivity_ViewBinding<T extends ScreenSlidePagerActivity>
    implements Unbinder {
  protected T target;

  private View getStartedView;

  public ScreenSlidePagerActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the layout has no btnGetStarted; the string names the bound
    // method for that failure.
    view = finder.findRequiredView(source, R.id.btnGetStarted, "method 'getStarted'");
    getStartedView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap does
    // not run getStarted twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getStarted();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one clears target at its end.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    getStartedView.setOnClickListener(null);
    getStartedView = null;

    this.target = null;
  }
}
