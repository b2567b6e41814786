/*
 * Throttles popups with timestamps kept in one private SharedPreferences file. Each popup type has
 * an is* check and a put* writer. The check passes only when more than five hours have passed
 * since that type's stored time and a one-time 30-minute grace period, started by the first call
 * to isShowPopup, has run out. Callers must call the matching put* after showing a popup, or the
 * five-hour gap never applies. The screen-on check works the same way against the time stored by
 * saveScreenOnTime.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import android.content.Context;
import android.content.SharedPreferences;

public class PopupSettings {
    private static final String POP_UP_SETTINGS = "ram.popup.SETTINGS";

    private static final String KEY_POPUP_COOLER = "KEY_POPUP_COOLER";
    private static final String KEY_POPUP_RAM = "KEY_POPUP_RAM";
    private static final String KEY_POPUP_ANTIVIRUS = "KEY_POPUP_ANTIVIRUS";
    private static final String KEY_POPUP_APP_LOCK = "KEY_POPUP_APP_LOCK";
    private static final String KEY_POPUP_BATTERY = "KEY_POPUP_BATTERY";

    private static final String KEY_LAST_SCREEN_ON = "KEY_LAST_SCREEN_ON";

    /**
     * Five hours in milliseconds is 18,000,000, which fits in an int, so the product does not
     * overflow before it is widened to long.
     */
    private static final long DISTANCE_TIME_POP_UP = 5 * 60 * 60 * 1000;

    private static final long TIME_SHOW_POPUP_SCREEN_ON = 30 * 60 * 1000; // 30m

    private static boolean isShowPopup(Context context) {
        boolean isShowPopup = false;
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        // This timestamp is written only once, when absent, and never moved, so it marks the start
        // of a single grace period rather than the time of the last popup.
        long lastTime = preferences.getLong("KEY_IS_SHOW_POPUP", 0);
        if (lastTime == 0) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("KEY_IS_SHOW_POPUP", System.currentTimeMillis());
            editor.apply();
        } else {
            long currentTime = System.currentTimeMillis();
            // Worked case: a first call at T stores T and returns false; a call at T+20m returns
            // false, and from T+30m on every call returns true.
            if ((currentTime - lastTime) >= TIME_SHOW_POPUP_SCREEN_ON) {
                isShowPopup = true;
            }
        }
        return isShowPopup;
    }

    public static void saveScreenOnTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_LAST_SCREEN_ON, System.currentTimeMillis());
        editor.apply();
    }

    static boolean isScreenOnOver30Mins(Context context) {
        boolean isOver = false;
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        // 0 means saveScreenOnTime was never called, and the check returns false.
        long lastTime = preferences.getLong(KEY_LAST_SCREEN_ON, 0);
        if (lastTime != 0) {
            long currentTime = System.currentTimeMillis();
            // Requires strictly more than 30 minutes since the stored screen-on time, and only
            // then consults isShowPopup, so the grace period can begin on this path.
            if ((currentTime - lastTime) > TIME_SHOW_POPUP_SCREEN_ON) {
                isOver = isShowPopup(context);
            }
        }
        return isOver;
    }

    public static boolean isPopupCooler(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        // A type never shown reads 0, so currentTime - 0 exceeds five hours and only the grace
        // check decides; the && skips isShowPopup when the gap check fails.
        long lastTime = preferences.getLong(KEY_POPUP_COOLER, 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime) > DISTANCE_TIME_POP_UP
                && isShowPopup(context);
    }

    public static void putPopupCooler(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_POPUP_COOLER, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isPopupRam(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(KEY_POPUP_RAM, 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime) > DISTANCE_TIME_POP_UP
                && isShowPopup(context);
    }

    public static void putPopupRam(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_POPUP_RAM, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isPopupScanVirus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(KEY_POPUP_ANTIVIRUS, 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime) > DISTANCE_TIME_POP_UP
                && isShowPopup(context);
    }

    public static void putPopupScanVirus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_POPUP_ANTIVIRUS, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isPopupAppLock(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(KEY_POPUP_APP_LOCK, 0);
        long currentTime = System.currentTimeMillis();
        return (currentTime - lastTime) > DISTANCE_TIME_POP_UP
                && isShowPopup(context);
    }

    public static void putPopupAppLock(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_POPUP_APP_LOCK, System.currentTimeMillis());
        editor.apply();
    }

    public static boolean isPopupBattery(Context context) {
        boolean isPopup = false;
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        long lastTime = preferences.getLong(KEY_POPUP_BATTERY, 0);
        // Unlike the other types, the battery check treats a missing time as a fresh start: it
        // stores now and returns false, so the first battery popup waits five hours.
        if (lastTime == 0) {
            putPopupBattery(context);
        } else {
            long currentTime = System.currentTimeMillis();
            // For example, with a time stored at T, a check at T+5h+1ms passes if the grace period
            // is over, while a check at T+4h59m fails.
            if ((currentTime - lastTime) > DISTANCE_TIME_POP_UP && isShowPopup(context)) {
                isPopup = true;
            }
        }
        return isPopup;
    }

    public static void putPopupBattery(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(POP_UP_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(KEY_POPUP_BATTERY, System.currentTimeMillis());
        editor.apply();
    }
}
