/*
 * Callback that is handed a Throwable when it runs.
 */
package com.zalretia.util;

public interface ThrowableRunnable {
    public void run(Throwable throwable);
}
