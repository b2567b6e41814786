/*
 * Sends the user to another app by package name: onClickApp opens the app when the package manager
 * knows it, and otherwise opens its store listing.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PopupApp {
    public static final String PHONE_PACKAGE = "com.zalletor.smartcooler.phonecooler.cpucooler.master";
    public static final String RAM_PACKAGE = "com.zalletor.ramoptimizer.booster";
    public static final String ANTIVIRUS_PACKAGE = "com.zalletor.antivirus.viruscleaner.phonesecurity.booster";
    public static final String APP_LOCK_PACKAGE = "com.zalletor.phonesecurity.applock";
    public static final String BATTERY_PACKAGE = "com.zalletor.batterysaver.batterydoctor.phonecooler";

    public static void onClickApp(Context context, String packageName) {
        if (isAppInstalled(context, packageName)) {
            openApp(context, packageName);
        } else {
            callPlayStore(context, packageName);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which becomes false; the
     * GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstalled;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    /**
     * Returns false when the package has no launch intent or when starting it throws, so a caller
     * can tell a failed launch from a started one; onClickApp ignores the result.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void callPlayStore(Context context, String packageName) {
        // A value containing "http" is treated as a full URL and opened as is.
        if (packageName.contains("http")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(packageName)));
        } else
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
    }
}
