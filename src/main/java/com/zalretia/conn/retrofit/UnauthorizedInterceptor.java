/*
 * Watches every OkHttp response and logs the user out when the server answers 401 to a request
 * other than the login and sociallogin endpoints. The check runs only after the request has
 * proceeded, and the logout steps are passed to App.runAsync inside a Runnable. When the held
 * context is an Activity that is not finishing, a non-cancelable progress dialog is posted to the
 * UI thread around the logout and dismissed afterwards. The dialog field is shared between those
 * two UI-thread tasks.
 */
package com.zalretia.conn.retrofit;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.conn.retrofit.services.ServiceGenerator;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UnauthorizedInterceptor implements Interceptor {

    private Context context;
    private MaterialDialog dialog;

    public UnauthorizedInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request is always sent first; this interceptor only reacts to the outcome and never
        // alters or retries it.
        Response response = chain.proceed(request);

        final String url = response.request().url().toString();
        // URLs are compared as whole strings against the base URL plus the path, so only a 401
        // from exactly those two URLs is exempt; any extra query string breaks the match and
        // triggers logout.
        if (response.code() == 401 && !url.equals(ServiceGenerator.getBaseUrl() + "login")
                && !url.equals(ServiceGenerator.getBaseUrl() + "sociallogin")) {
            App.runAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLogger.e("Interceptor: ", "User unauthorized, logging out...");

                        // Only an Activity context can post to the UI thread and host a dialog, so
                        // with any other context the logout happens without a dialog.
                        if (context instanceof Activity) {
                            Activity activity = (Activity) context;

                            // Showing a window on a finishing Activity can throw, so no dialog is
                            // built and dialog stays null.
                            if (!activity.isFinishing()) {
                                // The dialog has to be built on the UI thread. It is only posted
                                // here, so it may appear after logout has started; its dismissal
                                // is posted after it, below.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            dialog = new MaterialDialog.Builder(context)
                                                    .title("Session authentication failed")
                                                    .content(R.string.logging_out)
                                                    .autoDismiss(false)
                                                    .cancelable(false)
                                                    .progress(true, 0)
                                                    .show();

                                        } catch (Exception ee) {
                                            AppLogger.e("Interceptor", ee.getMessage(), ee);
                                        }
                                    }
                                });
                            }
                        }
                        // Runs whether or not a dialog was posted; an exception here skips the
                        // dismissal below and is logged by the outer catch.
                        App.logout(context);

                        // Posted to the UI thread behind the dialog's creation, so it reads the
                        // dialog that was shown. dialog stays null when no dialog was shown.
                        if (context instanceof Activity) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null) dialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        AppLogger.e("Interceptor: ", e.getMessage(), e);
                    }
                }
            });
        }

        // The original response goes back up the chain for every status, including the 401 that
        // triggered logout, so callers still see the failure.
        return response;
    }
}
