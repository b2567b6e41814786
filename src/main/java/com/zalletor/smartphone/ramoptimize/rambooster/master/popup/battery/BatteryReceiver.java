/*
 * Reacts to any broadcast it receives by opening PopupActivity's battery popup, provided the
 * battery saver app is absent and PopupSettings reports the popup as due. Which broadcasts arrive
 * depends on how the receiver is registered.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupSettings;

public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The popup is suppressed entirely while the battery saver app is installed.
        if (!PopupApp.isAppInstalled(context, PopupApp.BATTERY_PACKAGE)) {
            if (PopupSettings.isPopupBattery(context)) {
                // Runs before startActivity, so it still takes effect if the launch below throws.
                PopupSettings.putPopupBattery(context);

                Intent intentBattery = new Intent(context, PopupActivity.class);
                // Extra value 4 selects the battery popup.
                intentBattery.putExtra(PopupActivity.KEY_POP_UP, 4);
                // A receiver's context has no activity task, so NEW_TASK is needed for
                // startActivity to work. CLEAR_TASK then removes any activities already in that
                // task, so the popup opens alone.
                intentBattery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentBattery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intentBattery);
            }
        }
    }
}
