/*
 * Broadcast receiver that opens ScreenLockActivity in a new task when three checks pass. The app
 * named by AppManager.PHONE_COOLER must not be installed, LockUtil.isShowLock must report that its
 * two-hour wait is over, and the remote flag TURN_ON_LOCK_CHARGE must be true.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;

public class ScreenLockReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Because of short-circuit evaluation, isShowLock, which stores the start time on its
        // first call, runs only when the cooler app is absent, so that timer does not start while
        // the app is installed.
        if (!PopupApp.isAppInstalled(context, AppManager.PHONE_COOLER)
                && LockUtil.isShowLock(context)
                && RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.TURN_ON_LOCK_CHARGE)) {
            Intent intentLocker = new Intent(context, ScreenLockActivity.class);
            intentLocker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentLocker);
        }
    }
}
