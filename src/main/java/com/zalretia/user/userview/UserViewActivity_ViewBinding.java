/*
 * Assigns the activity's title and description TextViews from the source when constructed, and
 * sets them back to null on unbind.
 */
package com.zalretia.user.userview;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.zalretia.R;

/**
 * An {@link Unbinder} of a {@link UserViewActivity UserViewActivity} which uses binding
 * performed by {@link UserViewActivity_ViewBinder}.
 */
public class UserViewActivity_ViewBinding<T extends UserViewActivity> implements Unbinder {
  protected T target;

  public UserViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or is not a TextView; the description
    // string names the field in that message.
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDescription = finder.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.txtDescription = null;

    this.target = null;
  }
}
