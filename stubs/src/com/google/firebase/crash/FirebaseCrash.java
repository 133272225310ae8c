// Stand-in for Firebase Crash Reporting's FirebaseCrash: writes reported throwables to the
// Android log instead of sending them to Firebase.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {

    private static final String TAG = "FirebaseCrash";

    public static void report(Throwable throwable) {
        Log.e(TAG, "Reported: " + throwable, throwable);
    }
}
