/*
 * Wraps the support library's permission calls: one checks whether a given permission is currently
 * granted to the activity, the other asks for external-storage write access and returns at once,
 * with the user's answer arriving later through the activity callback.
 */
package com.zalretia.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    /**
     * The result reaches the activity's onRequestPermissionsResult with this request code.
     */
    public static final int REQUEST_STORAGE = 1;

    public static boolean checkPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }
}
