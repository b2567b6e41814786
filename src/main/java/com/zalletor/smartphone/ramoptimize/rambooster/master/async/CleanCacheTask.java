/*
 * Subclasses decide per package, through canCleanAppCache, whose external cache folder is removed.
 * Both steps run on the worker thread. A step whose permission is missing is skipped rather than
 * counted as failed, so a run with neither permission returns true.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.async;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalletor.smartphone.ramoptimize.rambooster.master.util.Utils;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Frees the internal caches of all apps through the hidden freeStorageAndNotify, when
 * CLEAR_APP_CACHE is granted, and deletes the external cache folder
 * (Android/data/&lt;package&gt;/cache) of each app that canCleanAppCache accepts, when external
 * storage is writable and WRITE_EXTERNAL_STORAGE is granted. The result is false when a step
 * failed.
 */
public abstract class CleanCacheTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;

    public CleanCacheTask(Context context) {
        this.context = context;
    }

    /**
     * Called once for each folder under Android/data, with the folder's name taken as the package
     * name. Returning true deletes that folder's cache subfolder.
     */
    public abstract boolean canCleanAppCache(String packageName);

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean cleaned = true;
        if (Utils.canCleanInternalCache(context)) {
            cleaned = freeInternalCaches();
        }
        if (Utils.isExternalStorageWritable() && Utils.canCleanExternalCache(context)) {
            File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
            if (appDirs != null) {
                for (File appDir : appDirs) {
                    if (canCleanAppCache(appDir.getName())) {
                        // &= makes a failure stick: the result stays false if any folder could not
                        // be removed, even when later folders succeed.
                        cleaned &= deleteFile(new File(appDir, "cache"));
                    }
                }
            }
        }
        return cleaned;
    }

    /**
     * Asking to free more storage than the device has makes the system drop every app's cache.
     * The observer is not waited for: the call may never report back.
     */
    private boolean freeInternalCaches() {
        try {
            PackageManager packageManager = context.getPackageManager();
            Method freeStorageAndNotify = packageManager.getClass().getMethod(
                    "freeStorageAndNotify", long.class, IPackageDataObserver.class);
            freeStorageAndNotify.invoke(packageManager, Long.MAX_VALUE, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Works depth-first, removing children before their parent, because a directory must be empty
     * before it can be deleted. Child results are not checked, but a child left behind makes the
     * parent's delete return false. A file that does not exist counts as deleted, so an app with
     * no cache folder keeps the result true.
     */
    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
