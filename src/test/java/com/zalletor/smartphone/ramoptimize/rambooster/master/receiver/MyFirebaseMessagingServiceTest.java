/*
 * Delivers FCM messages to MyFirebaseMessagingService as start intents and checks what
 * NotificationManager received. A message carrying a notification body is posted as notification
 * 298, titled "RAM Booster" with that body, and its content intent opens SplashActivity. A message
 * with only data extras posts nothing.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zalletor.smartphone.ramoptimize.rambooster.master.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));

    /**
     * The message fields go in as extras of the start intent, and create followed by startCommand
     * hands that intent to the service.
     */
    private void deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aNotificationMessageIsShownAndOpensTheApp() {
        deliver(new Intent().putExtra(RemoteMessage.KEY_NOTIFICATION_BODY, "Your phone is slow, boost it"));

        // 298 is the id the posted notification is looked up under; any other id returns nothing
        // here.
        Notification notification = notifications.getNotification(298);
        assertEquals("RAM Booster", shadowOf(notification).getContentTitle().toString());
        assertEquals("Your phone is slow, boost it", shadowOf(notification).getContentText().toString());
        // getSavedIntent gives back the intent wrapped by the notification's PendingIntent, so its
        // component can be compared.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        deliver(new Intent().putExtra("promo", "spring"));
        // The extra "promo" is not a notification field, so the service has nothing to show.
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
