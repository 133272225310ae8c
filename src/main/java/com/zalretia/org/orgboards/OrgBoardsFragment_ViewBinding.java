/*
 * Ties OrgBoardsFragment's fab field to the view with id fab in the given source and routes its
 * clicks to addBoard; unbind undoes both. The layout must already exist, since findRequiredView
 * throws when the id is missing.
 */
package com.zalretia.org.orgboards;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.melnykov.fab.FloatingActionButton;
import com.zalretia.R;

/**
 * Binds fab and routes its clicks to addBoard.
 */
public class OrgBoardsFragment_ViewBinding<T extends OrgBoardsFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener after the target's field is cleared.
   */
  private View fabView;

  public OrgBoardsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.fab, "field 'fab' and method 'addBoard'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run, so a quick double tap calls addBoard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.addBoard();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
