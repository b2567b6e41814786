/*
 * Broadcast receiver whose only action, for any intent it receives, is to have PopupSettings save
 * the screen-on time.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupSettings;

public class ScreenOnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PopupSettings.saveScreenOnTime(context);
    }
}
