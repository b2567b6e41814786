/*
 * Keeps three app-wide preferences in one private SharedPreferences file: a launch counter,
 * whether the user pressed rate, and whether ads are removed. Each getter reads straight from the
 * file with a default, and each setter writes through apply(). The read then write in
 * setCountOpenApp depends on getCountOpenApp using the same file and key.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySettings {
    /**
     * All methods share this file name, so the three keys live together in one preferences file.
     */
    private static final String SETTINGS = "com.zalletor.smartphone.ramoptimize.rambooster.master.SETTINGS";
    private static final String KEY_COUNT_OPEN_APP = "count_open_app";
    private static final String KEY_CLICK_RATE = "click_rate";
    private static final String KEY_REMOVE_ADS = "remove_ads";

    public static int getCountOpenApp(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Returns 0 until setCountOpenApp has run at least once.
        return sharedPre.getInt(KEY_COUNT_OPEN_APP, 0);
    }

    /**
     * Takes no value: it reads the current count and stores one more, so a stored 4 becomes 5.
     */
    public static void setCountOpenApp(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        int i = getCountOpenApp(context);
        i++;
        editor.putInt(KEY_COUNT_OPEN_APP, i);
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the next getCountOpenApp already sees the new count.
        editor.apply();
    }

    public static boolean isRemoveAds(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Defaults to false, so ads count as shown until setRemoveAds(true) is called.
        return sharedPre.getBoolean(KEY_REMOVE_ADS, false);
    }

    public static void setRemoveAds(Context context, boolean isRemoved) {
        SharedPreferences sharedPre = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(KEY_REMOVE_ADS, isRemoved);
        editor.apply();
    }

    public static boolean isClickRate(Context context) {
        SharedPreferences sharedPre = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        // Defaults to false until setClickRate stores a value.
        return sharedPre.getBoolean(KEY_CLICK_RATE, false);
    }

    public static void setClickRate(Context context, boolean isRate) {
        SharedPreferences sharedPre = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean(KEY_CLICK_RATE, isRate);
        editor.apply();
    }
}
