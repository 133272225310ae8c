/*
 * Two static file helpers: one picks the app's files directory, preferring external storage when
 * it is mounted, and the other streams one file's bytes into another.
 */
package com.zalretia.data.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Storage {

    /**
     * The app's external files directory when external storage is mounted, else its internal one.
     * The path has no trailing "/".
     */
    public static String getAvailableStoragePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        // getExternalFilesDir can return null even when storage is mounted, so the internal
        // directory covers both cases.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static void copy(File src, File dst) throws IOException {
        // Both streams close even when a read or write throws, and dst is created or truncated
        // before any bytes are copied.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
    }
}
