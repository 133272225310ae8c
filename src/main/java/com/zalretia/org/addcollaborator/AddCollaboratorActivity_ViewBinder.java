/*
 * Creates the view binding for an AddCollaboratorActivity, passing the finder and source on
 * unchanged to its constructor.
 */
package com.zalretia.org.addcollaborator;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AddCollaboratorActivity_ViewBinder implements ViewBinder<AddCollaboratorActivity> {
  @Override
  public Unbinder bind(Finder finder, AddCollaboratorActivity target, Object source) {
    return new AddCollaboratorActivity_ViewBinding<>(target, finder, source);
  }
}
