/*
 * Sets AboutActivity's tvVersion from the view with id tvVersion and clears it on unbind; a
 * missing view, or one that is not a TextView, makes the constructor throw.
 */
package com.zalretia.settings;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalretia.R;

public class AboutActivity_ViewBinding<T extends com.zalretia.settings.AboutActivity> implements Unbinder {
  protected T target;

  public AboutActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvVersion = finder.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvVersion = null;

    this.target = null;
  }
}
