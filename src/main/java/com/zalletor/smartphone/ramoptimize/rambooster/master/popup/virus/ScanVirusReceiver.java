/*
 * Handles a broadcast by opening PopupActivity with pop-up type 2, unless the PHONE_COOLER package
 * is installed or PopupSettings.isPopupScanVirus says no; PopupSettings.putPopupScanVirus is
 * called just before the launch.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.virus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupSettings;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

public class ScanVirusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PopupApp.isAppInstalled(context, AppManager.PHONE_COOLER)) {
            if (PopupSettings.isPopupScanVirus(context)) {
                PopupSettings.putPopupScanVirus(context);

                Intent intentVirus = new Intent(context, PopupActivity.class);
                // The value 2 is what separates this pop-up from the one RamReceiver starts with 1
                // under the same KEY_POP_UP extra.
                intentVirus.putExtra(PopupActivity.KEY_POP_UP, 2);
                intentVirus.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentVirus.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentVirus);
            }
        }
    }
}
