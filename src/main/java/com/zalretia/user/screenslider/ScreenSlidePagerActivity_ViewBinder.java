/*
 * Lets ButterKnife bind a ScreenSlidePagerActivity by creating a
 * ScreenSlidePagerActivity_ViewBinding, which is released later through the returned Unbinder.
 */
package com.zalretia.user.screenslider;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

  public final class ScreenSlidePagerActivity_ViewBinder
      implements ViewBinder<ScreenSlidePagerActivity> {
    @Override
    public Unbinder bind(Finder finder, ScreenSlidePagerActivity target, Object source) {
      return new ScreenSlidePagerActivity_ViewBinding<>(target, finder, source);
    }
  }
