/*
 * Opens PopupActivity with KEY_POP_UP set to 3 when a broadcast arrives, but only if the package
 * named by AppManager.PHONE_COOLER is not installed and PopupSettings.isPopupAppLock returns true;
 * putPopupAppLock is called before the launch.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupSettings;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

public class AppLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PopupApp.isAppInstalled(context, AppManager.PHONE_COOLER)) {
            if (PopupSettings.isPopupAppLock(context)) {
                PopupSettings.putPopupAppLock(context);
                Intent i = new Intent(context, PopupActivity.class);
                i.putExtra(PopupActivity.KEY_POP_UP, 3);
                // NEW_TASK is needed to start an activity from a receiver's context, and
                // CLEAR_TASK clears the task the activity starts in before it is shown.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        }

    }
}
