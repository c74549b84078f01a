/* Stand-in for the baseui helper library's Logger, which cannot be had: d writes to android.util.Log. */
package com.dycui.baseui.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
