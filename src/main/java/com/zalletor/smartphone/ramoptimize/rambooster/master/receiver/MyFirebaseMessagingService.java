/*
 * Turns each incoming cloud message that has a notification part into a local notification whose
 * text is the message body and whose tap opens SplashActivity. onMessageReceived drops data-only
 * messages, and openApp builds and posts the notification. The same notification id is used every
 * time.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.activities.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // The body may be null when the message has a title but no body; it is passed on unchanged
        // as the content text.
        String receive = remoteMessage.getNotification().getBody();
        openApp(receive);
    }

    private void openApp(String s) {
        Intent intent = new Intent(this, SplashActivity.class);
        // With CLEAR_TOP, if SplashActivity is already in the task, the activities above it are
        // closed instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and request code 0 gives every
        // notification from this method the same PendingIntent identity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(s);
        builder.setAutoCancel(true);
        // From Lollipop on, the small icon is drawn as a tinted silhouette, so a dedicated icon
        // and an accent colour are used; older versions show the launcher icon as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(Color.parseColor("#00afff"));
            builder.setSmallIcon(R.drawable.ic_noti_small_ram);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 298 makes each new message replace the notification currently shown rather
        // than add another one.
        notificationManager.notify(298, builder.build());
    }
}
