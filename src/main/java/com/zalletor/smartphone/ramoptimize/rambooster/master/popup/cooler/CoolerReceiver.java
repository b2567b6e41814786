/*
 * Broadcast receiver that opens the cooler popup. It acts only when the app named by
 * AppManager.PHONE_COOLER is not installed and PopupSettings.isPopupCooler returns true. In that
 * case it calls PopupSettings.putPopupCooler and then starts PopupActivity with KEY_POP_UP set to
 * 0.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.cooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupSettings;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

public class CoolerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PopupApp.isAppInstalled(context, AppManager.PHONE_COOLER)
                && PopupSettings.isPopupCooler(context)) {
            PopupSettings.putPopupCooler(context);

            Intent intentCooler = new Intent(context, PopupActivity.class);
            intentCooler.putExtra(PopupActivity.KEY_POP_UP, 0);
            // A receiver's Context is not an Activity, so NEW_TASK is needed to start an activity
            // from here; CLEAR_TASK, which only works together with NEW_TASK, clears any existing
            // task for that activity before it starts.
            intentCooler.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentCooler.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intentCooler);
        }
    }
}
