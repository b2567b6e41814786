/*
 * Estimates remaining battery time as an "XhYm" string from capacity, charge percent, network
 * state and running-app count. getBatteryRemaining picks a full-charge duration from the capacity
 * band, subtracts fixed amounts for network use and app count, then scales the result by the
 * percent; isInternet supplies the network flag.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class BatteryRemaing {

    /**
     * Full-charge durations in milliseconds for capacity below 2000, 2000 to 3299, and 3300 or
     * more; 15 hours still fits in an int.
     */
    private static final int TIME_REMAINING_MAX_1 = 8 * 60 * 60 * 1000;
    private static final int TIME_REMAINING_MAX_2 = 12 * 60 * 60 * 1000;
    private static final int TIME_REMAINING_MAX_3 = 15 * 60 * 60 * 1000;

    private static final int TIME_WIFI_3G = 2 * 60 * 60 * 1000;

    /**
     * Deductions by running-app count: APP_RUNNING_0 (10 minutes) applies to 5–9 apps, and the
     * others to 10–19, 20–29 and 30 or more.
     */
    private static final int APP_RUNNING_10 = 30 * 60 * 1000;
    private static final int APP_RUNNING_20 = 45 * 60 * 1000;
    private static final int APP_RUNNING_30 = 60 * 60 * 1000;
    private static final int APP_RUNNING_0 = 10 * 60 * 1000;

    /**
     * Static state that every call reassigns before reading, so these starting values only matter
     * before the first call.
     */
    private static long timeMax = TIME_REMAINING_MAX_2;
    private static long timeRemain = timeMax;

    /**
     * @param adaptionBattery the PowerProfile.getBatteryCapacity()
     * @param percentBattery  is a %
     * @param isWifiOr3G      true is wifi or 3G enabled
     * @param numberAppRunning number application running on system
     * @return time remaining
     */
    static String getBatteryRemaining(int adaptionBattery, int percentBattery, boolean isWifiOr3G, int numberAppRunning) {

        if (adaptionBattery < 2000) {
            if (isWifiOr3G) {
                timeMax = TIME_REMAINING_MAX_1 - TIME_WIFI_3G;
            } else {
                timeMax = TIME_REMAINING_MAX_1;
            }
        } else if (adaptionBattery >= 2000 && adaptionBattery < 3300) {
            if (isWifiOr3G) {
                timeMax = TIME_REMAINING_MAX_2 - TIME_WIFI_3G;
            } else {
                timeMax = TIME_REMAINING_MAX_2;
            }
        } else {
            if (isWifiOr3G) {
                timeMax = TIME_REMAINING_MAX_3 - TIME_WIFI_3G;
            } else {
                timeMax = TIME_REMAINING_MAX_3;
            }
        }

        // Fewer than 5 running apps, including the count of 1 that ChargeFragment passes when the
        // process list is unavailable, leave timeMax unchanged.
        if (numberAppRunning < 10 && numberAppRunning >= 5) {
            timeMax = timeMax - APP_RUNNING_0;
        } else if (numberAppRunning >= 10 && numberAppRunning < 20) {
            timeMax = timeMax - APP_RUNNING_10;
        } else if (numberAppRunning >= 20 && numberAppRunning < 30) {
            timeMax = timeMax - APP_RUNNING_20;
        } else if (numberAppRunning >= 30) {
            timeMax = timeMax - APP_RUNNING_30;
        }

        // Example: capacity 2500, network on, 12 apps, 50% gives 12h − 2h − 30m = 34,200,000 ms,
        // halved to 17,100,000 ms, formatted as "4h45m".
        timeRemain = Math.abs((percentBattery * timeMax / 100));

        long hour = TimeUnit.MILLISECONDS.toHours(timeRemain);
        long minute = TimeUnit.MILLISECONDS.toMinutes(timeRemain - (TimeUnit.HOURS.toMillis(hour)));

        Log.d("yyyymain", "capacity:" + adaptionBattery + "-percent:" + percentBattery + "-time remain:" + timeRemain + "-time max:" + timeMax);
        return hour + "h" + minute + "m";
    }

    /**
     * @return true if there is an active network connection
     */

    static boolean isInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network, of any type, counts as connected.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
    }
}
