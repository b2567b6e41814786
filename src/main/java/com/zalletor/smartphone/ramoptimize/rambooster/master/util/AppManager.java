/*
 * Gives one-call access to other apps by package name. It checks whether a package is installed,
 * launches its launcher activity, and otherwise opens its store page. onClickApp joins these: it
 * opens an installed app and sends the user to the store for a missing one. The package-name
 * constants are the values passed in elsewhere.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppManager {
    public static final String VIRUS_SCANNER = "com.zalletor.antivirus.viruscleaner.phonesecurity.booster";
    public static final String PHONE_COOLER = "com.zalletor.smartcooler.phonecooler.cpucooler.master";
    public static final String BATTERY_PACKAGE = "com.zalletor.batterysaver.batterydoctor.phonecooler";
    public static final String VOLUME_BOOSTER = "com.zalletor.volumebooster.soundbooster";
    public static final String CALL_BLOCKER = "com.zalletor.callblocker.blacklist";

    /**
     * The launch result is ignored, so an installed app that has no launcher activity simply does
     * nothing here.
     */
    public static void onClickApp(Context context, String pkg){
        if (AppManager.isAppInstalled(context, pkg)) {
            AppManager.openApp(context, pkg);
        } else {
            AppManager.callPlayStore(context, pkg);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean appInstalled;
        try {
            // Only the NameNotFoundException matters; the returned info and the GET_ACTIVITIES
            // flag do not affect the result.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity,
            // and that case falls through to return false.
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i != null) {
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(i);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static void callPlayStore(Context context, String appPackageName){
        if (appPackageName.contains("http")){
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                // The market scheme opens the store app; when no activity handles it,
                // ActivityNotFoundException triggers the web-page fallback below.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
