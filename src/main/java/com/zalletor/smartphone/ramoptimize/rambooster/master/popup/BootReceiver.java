/*
 * Starts PopupService whenever this receiver gets a broadcast; onReceive checks no intent action,
 * so any delivered broadcast starts it.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent starterIntent = new Intent(context, PopupService.class);
        context.startService(starterIntent);
    }
}
