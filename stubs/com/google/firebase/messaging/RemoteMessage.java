// Stand-in for the push SDK's RemoteMessage: a message is a bundle of strings; one that holds
// KEY_NOTIFICATION_BODY carries a notification, any other is data only.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    public static final String KEY_NOTIFICATION_BODY = "notification.body";

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        String body = data.getString(KEY_NOTIFICATION_BODY);
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
