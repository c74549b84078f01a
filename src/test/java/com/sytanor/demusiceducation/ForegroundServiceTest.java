/*
 * Starts the service with Robolectric using the extras a successful join sends: username, channel
 * and the two audio flags. It then checks the foreground notification's title and text, and that
 * the channel it names is registered with the notification manager.
 */
package com.sytanor.demusiceducation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sytanor.demusiceducation.service.ForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service that a join starts goes to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceTest {
    @Test
    public void startedWithTheJoinsExtrasItShowsTheChannelAndUser() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ForegroundService.class)
                .putExtra("username", "teacher").putExtra("channel", "lesson-1")
                .putExtra("audioCapture", true).putExtra("audioPlay", true);
        // create() and then startCommand(0, 1) run onStartCommand with flags 0 and start id 1 on
        // the intent given to buildService.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("频道 lesson-1", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("用户 teacher", notification.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A non-null result shows that the channel named by the notification was created.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }
}
