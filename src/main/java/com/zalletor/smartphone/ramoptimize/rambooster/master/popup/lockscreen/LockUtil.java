/*
 * Decides whether the lock screen may be shown, using a timestamp stored on the first call in the
 * private preferences file LOCK_SCREEN.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;

public class LockUtil {
    private static final String KEY_IS_LOCK = "KEY_IS_LOCK";
    private static final String LOCK_SCREEN = "ram.booster.saving.lock.screen";

    /**
     * Two hours in milliseconds: 1000 * 60 * 60 * 2 = 7,200,000, which fits in an int.
     */
    private static final int COUNTDOWN_TIME_SHOW_LOCK = 1000 * 60 * 60 * 2;

    public static boolean isShowLock(Context context) {
        boolean isShow = false;
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOCK_SCREEN, Context.MODE_PRIVATE);
        long time = sharedPreferences.getLong(KEY_IS_LOCK, 0L);
        if (time == 0) {
            // First call only records the start time
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(KEY_IS_LOCK, System.currentTimeMillis());
            editor.apply();
        } else {
            long dif = (System.currentTimeMillis() - time);

            // Example: if the stored time is t and now is t + 7,200,000, dif equals the limit and
            // the result is true; this class never resets the timestamp, so every later call is
            // true as well.
            if (dif >= COUNTDOWN_TIME_SHOW_LOCK) {
                isShow = true;
            }
        }

        return isShow;
    }
}
