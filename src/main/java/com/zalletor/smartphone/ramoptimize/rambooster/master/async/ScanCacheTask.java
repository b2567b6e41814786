/*
 * Adds up the cache size of every installed application in the background and returns the total in
 * bytes. It finds the hidden PackageManager method getPackageSizeInfo by reflection, calls it once
 * per installed package, and waits on a latch for the asynchronous stats callbacks. Each callback
 * adds its internal and external cache sizes to a shared running total and counts the latch down.
 * If the method is absent or a call fails, the total gathered so far is returned, which is zero
 * when nothing was scanned.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.async;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ScanCacheTask extends AsyncTask<Void, Long, Long> {

    private Context context;
    /**
     * Running sum written from the stats callbacks and read after the latch opens.
     */
    private long totalUsage;
    private Method mGetPackageSizeInfoMethod;


    public ScanCacheTask(Context context) {
        this.context = context;
        this.totalUsage = 0;
    }

    @Override
    protected Long doInBackground(Void... params) {
        try {
            mGetPackageSizeInfoMethod = context.getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // 系统不提供该隐藏方法时无法扫描缓存
        if (mGetPackageSizeInfoMethod == null) {
            return totalUsage;
        }

        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);
        // Holds one count per package, so await returns only after a callback has arrived for
        // every package; with no packages the count is zero and await returns at once.
        final CountDownLatch countDownLatch = new CountDownLatch(packages.size());
        try {
            for (ApplicationInfo pkg : packages) {
                mGetPackageSizeInfoMethod.invoke(context.getPackageManager(), pkg.packageName,
                        new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        long cacheSize = pStats.cacheSize;  //缓存大小
                        // Example: 4096 bytes of internal cache plus 1024 bytes of external cache
                        // adds 5120 to the total.
                        cacheSize += pStats.externalCacheSize;
                        // Callbacks can run on threads other than the one waiting, so the addition
                        // and the count-down share one lock on the latch.
                        synchronized (countDownLatch) {
                            totalUsage += cacheSize;
                            countDownLatch.countDown();
                        }
                    }
                });
            }
            countDownLatch.await();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return totalUsage;
    }
}
