/*
 * Drives popups from the background. onCreate registers four receivers, for battery changes,
 * screen off, screen on and a custom COOLER_FILTER action. It then starts a 15-second loop that
 * asks PopupSettings whether the screen has been on for over 30 minutes and, if so, broadcasts
 * COOLER_FILTER to its own CoolerReceiver. START_STICKY and a restart alarm set in onTaskRemoved
 * ask the system to bring the service back after it is killed or its task is removed, and
 * onDestroy undoes every registration.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.battery.BatteryReceiver;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.cooler.CoolerReceiver;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.cooler.ScreenOnReceiver;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen.ScreenLockReceiver;

public class PopupService extends Service {

    private BatteryReceiver batteryReceiver;
    private ScreenLockReceiver screenLockReceiver;
    private CoolerReceiver coolerReceiver;
    private ScreenOnReceiver screenOnReceiver;

    /**
     * The runnable sends this custom action and coolerReceiver listens for it, so both sides must
     * use this same string.
     */
    private final String COOLER_FILTER = "COOLER_FILTER";

    private Handler handlerScreenOn;
    private Runnable runnableScreenOn;
    private long timer = 15 * 1000; // 15s

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("myLog", "Service: onCreate");

        batteryReceiver = new BatteryReceiver();
        // These receivers are registered in code, so they live only as long as this service;
        // screen on and off broadcasts reach only receivers registered this way.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        screenLockReceiver = new ScreenLockReceiver();
        registerReceiver(screenLockReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        coolerReceiver = new CoolerReceiver();
        registerReceiver(coolerReceiver, new IntentFilter(COOLER_FILTER));

        screenOnReceiver = new ScreenOnReceiver();
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        handlerScreenOn = new Handler();
        runnableScreenOn = new Runnable() {
            @Override
            public void run() {
                if (PopupSettings.isScreenOnOver30Mins(PopupService.this)) {
                    sendBroadcast(new Intent(COOLER_FILTER));
                }
                // The runnable re-posts itself, so the check repeats every 15 s (timer) until
                // onDestroy removes it.
                handlerScreenOn.postDelayed(runnableScreenOn, timer);
            }
        };
        handlerScreenOn.postDelayed(runnableScreenOn, timer);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("myLog", "Service: onStartCommand");

        // START_STICKY asks the system to recreate the service after killing it; the intent passed
        // on recreation may be null, and it is not read here.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d("myLog", "Service: onTaskRemoved");

        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
        // Request code 1 with FLAG_ONE_SHOT gives a PendingIntent that can be used once; the alarm
        // restarts the service one second later on elapsed time, which ignores wall-clock changes.
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Log.d("myLog", "Service: onDestroy");

        // Every receiver registered in onCreate is unregistered here, and the two lists must stay
        // in sync, because unregistering a receiver that was never registered throws.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(screenLockReceiver);
        unregisterReceiver(coolerReceiver);
        unregisterReceiver(screenOnReceiver);
        // Removing the callback stops the self-reposting loop, which would otherwise keep running
        // on the main looper after the service is gone.
        handlerScreenOn.removeCallbacks(runnableScreenOn);

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
