package com.zalretia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.liulishuo.filedownloader.FileDownloader;
import com.pixplicity.easyprefs.library.Prefs;
import com.zalretia.data.db.DatabaseManager;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.User;
import com.zalretia.menu.main.MainActivity;

import net.gotev.uploadservice.UploadService;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The Application: sets up the libraries once per process and holds the app-wide helpers.
 */
public class App extends Application {

    // One background thread, so database work queued here runs in order.
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.initializeInstance(this);
        new Prefs.Builder().setContext(this).setUseDefaultSharedPreference(true).build();
        FacebookSdk.sdkInitialize(getApplicationContext());
        FileDownloader.setup(this);
        UploadService.NAMESPACE = getPackageName();
    }

    public static void runAsync(Runnable work) {
        executor.execute(work);
    }

    /**
     * Runs work in the background, then onSuccessOnUi or onError on the main thread.
     */
    public static void runAsync(final Runnable work, final Runnable onSuccessOnUi, final ThrowableRunnable onError) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    work.run();
                    handler.post(onSuccessOnUi);
                } catch (final Throwable t) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError.run(t);
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes every stored row (the session among them) and restarts MainActivity with the EXIT
     * extra, which sends the user to the start screen.
     */
    public static void logout(Context context) {
        Db db = new Db();
        db.empty();
        db.close();
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("EXIT", true);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * May be called from any thread: the toast is posted to the main thread.
     */
    public static void showToastMessage(final Context context, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static MaterialDialog showProgressDialog(Context context, String message) {
        return new MaterialDialog.Builder(context)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * First and last name, or the username when the user has neither.
     */
    public static String getFullName(User user) {
        String firstName = user.getFirstName() == null ? "" : user.getFirstName();
        String lastName = user.getLastName() == null ? "" : user.getLastName();
        String name = (firstName + " " + lastName).trim();
        return name.isEmpty() ? user.getUsername() : name;
    }

    public static void showLink(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
