/*
 * Finds the fragment's request banner and its count label by id, assigns them to its fields, and
 * makes the btnView button call showBoardRequests. Binding throws if a view is missing or of the
 * wrong type. unbind() clears the fields and the click listener, and it may run only once.
 */
package com.zalretia.boards.boardfollowers;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class BoardFollowersFragment_ViewBinding<T extends BoardFollowersFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener set here.
   */
  private View btnView;

  public BoardFollowersFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.llFollowers = finder.findRequiredViewAsType(source, R.id.llFollowers, "field 'llFollowers'", LinearLayout.class);
    target.txtNoOfRequests = finder.findRequiredViewAsType(source, R.id.txtNoOfRequests, "field 'txtNoOfRequests'", TextView.class);

    View view;
    view = finder.findRequiredView(source, R.id.btnView, "method 'showBoardRequests'");
    btnView = view;
    // The debouncing listener ignores clicks that follow another too quickly, so a fast double tap
    // opens the request screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showBoardRequests();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llFollowers = null;
    target.txtNoOfRequests = null;

    btnView.setOnClickListener(null);
    btnView = null;


    this.target = null;
  }
}
