/*
 * Starts ChargeActivity in a new task when a broadcast arrives. It does so only if the package
 * named by AppManager.PHONE_COOLER is not installed, LockUtil.isShowLock returns true and the
 * remote config flag TURN_ON_LOCK_CHARGE is on.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen.LockUtil;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

public class ChargeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PopupApp.isAppInstalled(context, AppManager.PHONE_COOLER)) {
            if (LockUtil.isShowLock(context) && RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.TURN_ON_LOCK_CHARGE)) {
                Intent i = new Intent(context, ChargeActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }
}
