/*
 * Handles a broadcast by opening PopupActivity with pop-up type 1, unless the PHONE_COOLER package
 * is installed or PopupSettings.isPopupRam says no; PopupSettings.putPopupRam is called just
 * before the launch.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.ram;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupSettings;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

public class RamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PopupApp.isAppInstalled(context, AppManager.PHONE_COOLER)) {
            if (PopupSettings.isPopupRam(context)) {
                PopupSettings.putPopupRam(context);

                Intent intentRam = new Intent(context, PopupActivity.class);
                intentRam.putExtra(PopupActivity.KEY_POP_UP, 1);
                // A receiver's Context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
                // to start one from here; FLAG_ACTIVITY_CLEAR_TASK, which only takes effect
                // together with NEW_TASK, empties any existing task first.
                intentRam.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentRam.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentRam);
            }
        }
    }
}
