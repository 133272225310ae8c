/*
 * Looks up the startup screen's views in the given source and assigns the Facebook login button to
 * its field. Taps on the sign-in, sign-up and Google buttons are routed to the matching
 * StartupActivity methods. Those three buttons are kept only in private fields here, so that
 * unbind can remove their listeners.
 */
package com.zalretia.user.startup;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.facebook.login.widget.LoginButton;
import com.zalretia.R;

public class StartupActivity_ViewBinding<T extends StartupActivity> implements Unbinder {
  protected T target;

  private View signInView;

  private View signUpView;

  private View googleView;

  public StartupActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.btnFacebook = finder.findRequiredViewAsType(source, R.id.btnFacebook, "field 'btnFacebook'", LoginButton.class);
    // One local view variable is reused for every button, so each lookup is stored in its own
    // field before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.btnSignIn, "method 'signIn'");
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.signIn();
      }
    });
    view = finder.findRequiredView(source, R.id.btnSignUp, "method 'signUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.signUp();
      }
    });
    view = finder.findRequiredView(source, R.id.btnGoogle, "method 'googleLogin'");
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.googleLogin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnFacebook = null;

    signInView.setOnClickListener(null);
    signInView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    googleView.setOnClickListener(null);
    googleView = null;

    this.target = null;
  }
}
