/*
 * Thread helpers: one starts a new thread on each call, and the other posts the runnable to the
 * main looper.
 */
package com.sytanor.demusiceducation.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * 在子线程执行
     */
    public static void runOnSubThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    /**
     * 在主线程执行
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
