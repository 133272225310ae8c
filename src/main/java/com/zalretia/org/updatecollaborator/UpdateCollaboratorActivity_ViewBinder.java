/*
 * Gives the binding framework a factory for UpdateCollaboratorActivity: bind wraps the target in a
 * new view binding, and the returned Unbinder later releases those views and listeners.
 */
package com.zalretia.org.updatecollaborator;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpdateCollaboratorActivity_ViewBinder implements ViewBinder<UpdateCollaboratorActivity> {
  @Override
  public Unbinder bind(Finder finder, UpdateCollaboratorActivity target, Object source) {
    return new UpdateCollaboratorActivity_ViewBinding<>(target, finder, source);
  }
}
