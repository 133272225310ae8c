/*
 * Connects SettingsActivity to its layout. The constructor looks up the two switches and puts them
 * in the activity's fields. It then finds six buttons and gives each a DebouncingOnClickListener
 * that calls the matching activity method. Each button is also kept in its own field so that
 * unbind can detach its listener. unbind clears all of this and works once per binding; a second
 * call throws.
 */
package com.zalretia.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.zalretia.R;

public class SettingsActivity_ViewBinding<T extends com.zalretia.settings.SettingsActivity>
    implements Unbinder {
  /**
   * Held until unbind; once it is null, the binding counts as cleared.
   */
  protected T target;

  /**
   * The button references are kept only so that unbind can remove their click listeners.
   */
  private View view2131689731;

  private View view2131689732;

  private View view2131689733;

  private View view2131689734;

  private View view2131689735;

  private View view2131689736;

  public SettingsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception that names the field if the view is missing or
    // has another type, so the layout must contain both switches.
    target.switchPlaySound = finder.findRequiredViewAsType(source, R.id.switchPlaySound, "field 'switchPlaySound'", SwitchCompat.class);
    target.switchVibrate = finder.findRequiredViewAsType(source, R.id.switchVibrate, "field 'switchVibrate'", SwitchCompat.class);
    // The description string appears in the error if the view is missing; the view is stored
    // before it is wired so that unbind can reach it.
    view = finder.findRequiredView(source, R.id.btnHelpCenter, "method 'showHelpCenter'");
    view2131689731 = view;
    // ButterKnife's DebouncingOnClickListener filters out repeated clicks that come in quick
    // succession, then calls doClick, which forwards to the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpCenter();
      }
    });
    view = finder.findRequiredView(source, R.id.btnTermsAndConditions, "method 'showTermsAndConditions'");
    view2131689732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showTermsAndConditions();
      }
    });
    view = finder.findRequiredView(source, R.id.btnPrivacyPolicy, "method 'showPrivacy'");
    view2131689733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPrivacy();
      }
    });
    view = finder.findRequiredView(source, R.id.btnAbout, "method 'showAbout'");
    view2131689734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.btnDeactivateAccount, "method 'deactivateAccount'");
    view2131689735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deactivateAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.btnLogout, "method 'logout'");
    view2131689736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind: target is set to null at the end, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the activity's switch fields that the constructor set.
    target.switchPlaySound = null;
    target.switchVibrate = null;

    // Removing each listener breaks the link from the button back to the target before the field
    // is cleared.
    view2131689731.setOnClickListener(null);
    view2131689731 = null;
    view2131689732.setOnClickListener(null);
    view2131689732 = null;
    view2131689733.setOnClickListener(null);
    view2131689733 = null;
    view2131689734.setOnClickListener(null);
    view2131689734 = null;
    view2131689735.setOnClickListener(null);
    view2131689735 = null;
    view2131689736.setOnClickListener(null);
    view2131689736 = null;

    this.target = null;
  }
}
