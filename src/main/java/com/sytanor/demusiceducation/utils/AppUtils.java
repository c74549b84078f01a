/*
 * Reports whether a service with the given fully qualified class name is in the system's list of
 * running services.
 */
package com.sytanor.demusiceducation.utils;

import android.app.ActivityManager;
import android.content.Context;

public class AppUtils {
    /**
     * 服务是否在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for Integer.MAX_VALUE entries means no running service is cut off. The first
        // match returns true, and an empty list gives false.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
