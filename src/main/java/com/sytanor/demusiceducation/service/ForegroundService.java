/*
 * Runs as a started service that puts itself in the foreground with an ongoing, low-importance
 * notification. The notification names the channel and user read from the start intent's extras.
 * On Android O and later, a notification channel must exist before startForeground, so the channel
 * is created first.
 */
package com.sytanor.demusiceducation.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * 通话期间的前台服务：通知栏显示频道和用户名，通话在后台不被系统回收。
 */
public class ForegroundService extends Service {
    /**
     * The channel creation and the builder share this id, and they must match for the notification
     * to show on O and later.
     */
    private static final String CHANNEL_ID = "rtc_call";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        String channel = extras.getString("channel");
        String username = extras.getString("username");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通话", NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_outgoing)
                .setContentTitle("频道 " + channel)
                .setContentText("用户 " + username)
                .setOngoing(true)
                .build());
        // START_NOT_STICKY means the system does not recreate the service after killing its
        // process, so it has to be started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
