/*
 * Logging facade whose methods all have empty bodies, so every call, the Throwable overload
 * included, drops its arguments and nothing is written anywhere.
 */
package com.zalretia.util;

public class AppLogger {
    public static void i(String tag,String message) {
    }

    public static void e(String tag,String message) {
    }

    public static void e(String tag,String message,Throwable t) {
    }

    public static void d(String tag,String message) {
    }

    public static void v(String tag,String message) {
    }

    public static void w(String tag,String message) {
    }
}
