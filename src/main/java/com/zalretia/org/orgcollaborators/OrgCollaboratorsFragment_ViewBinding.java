/*
 * Assigns OrgCollaboratorsFragment's recyclerView, flPartialList, llMessage and fab fields from
 * the source views and routes fab clicks to addCollaborator; unbind clears all four fields and the
 * listener. Each lookup is required, so a layout missing any of these ids makes the constructor
 * throw before the later fields are set.
 */
package com.zalretia.org.orgcollaborators;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melnykov.fab.FloatingActionButton;
import com.zalretia.R;

/**
 * Binds the list views and fab, and routes fab clicks to addCollaborator.
 */
public class OrgCollaboratorsFragment_ViewBinding<T extends OrgCollaboratorsFragment> implements Unbinder {
  protected T target;

  private View fabView;

  public OrgCollaboratorsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class, so an id bound to another widget type
    // fails here instead of at first use.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.flPartialList = finder.findRequiredViewAsType(source, R.id.flPartialList, "field 'flPartialList'", FrameLayout.class);
    target.llMessage = finder.findRequiredViewAsType(source, R.id.llMessage, "field 'llMessage'", LinearLayout.class);
    // fab is first looked up as a plain View, so the same object can get the click listener and be
    // kept in fabView.
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'addCollaborator'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addCollaborator();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.flPartialList = null;
    target.llMessage = null;
    target.fab = null;

    // Removing the listener drops the view's hold on target through the click callback.
    fabView.setOnClickListener(null);
    fabView = null;

    // Cleared last, so a second unbind throws at the null check.
    this.target = null;
  }
}
