package com.zalretia.util;

/**
 * Every method has an empty body, so all log calls are discarded.
 */
public class AppLogger {
    public static void i(String TAG,String string) {
    }

    public static void e(String TAG,String string) {
    }

    public static void e(String TAG,String string,Throwable t) {
    }

    public static void d(String TAG,String string) {
    }

    public static void v(String TAG,String string) {
    }

    public static void w(String TAG,String string) {
    }
}
