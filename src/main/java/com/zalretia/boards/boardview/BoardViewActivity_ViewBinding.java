/*
 * Binds the activity's title, follower-count and follow-button fields from the source view, and
 * wires the button's clicks to follow(). unbind releases these references and the listener. A
 * second unbind throws IllegalStateException.
 */
package com.zalretia.boards.boardview;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class BoardViewActivity_ViewBinding<T extends BoardViewActivity> implements Unbinder {
  protected T target;

  private View view2131689650;

  public BoardViewActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.txtTitle = finder.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtNoOfFollowers = finder.findRequiredViewAsType(source, R.id.txtNoOfFollowers, "field 'txtNoOfFollowers'", TextView.class);
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'btnFollow' and method 'follow'");
    target.btnFollow = finder.castView(view, R.id.btnFollow, "field 'btnFollow'", Button.class);
    view2131689650 = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive in quick succession
    // before calling follow().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check is what rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtTitle = null;
    target.txtNoOfFollowers = null;
    target.btnFollow = null;

    view2131689650.setOnClickListener(null);
    view2131689650 = null;

    this.target = null;
  }
}
