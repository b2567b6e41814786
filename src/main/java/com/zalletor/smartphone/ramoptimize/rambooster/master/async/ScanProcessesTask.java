/*
 * Collects the running app processes that can be offered for cleaning and returns them as
 * preselected AppItem entries. The constructor builds a keep set from the package_not_kill string
 * array plus one fixed package name. doInBackground walks the process list from AndroidProcesses
 * and skips foreground and visible processes, as well as those that Utils.shouldKeep matches
 * against the keep set. It then looks up a display name and memory usage for the remaining
 * processes, and only those with a name and nonzero usage become items holding the process name,
 * pid and usage.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.async;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.AppItem;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.Utils;
import com.jaredrummler.android.processes.AndroidProcesses;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * @brief 异步扫描正在运行的进程，getRunningAppProcessInfo
 */

public class ScanProcessesTask extends AsyncTask<Void, Long, List<AppItem>> {

    private Context context;
    /**
     * Names the scan never lists; the set is built once per task in the constructor.
     */
    private HashSet<String> KEEP_PACKAGES;

    public ScanProcessesTask(Context context) {
        this.context = context;
        List<String> pkgNotKill = Arrays.asList(context.getResources().getStringArray(R.array.package_not_kill));
        KEEP_PACKAGES = new HashSet<String>(pkgNotKill);
        KEEP_PACKAGES.add("com.zalletor.ramoptimizer.booster");
    }

    @Override
    protected List<AppItem> doInBackground(Void... params) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<AppItem> appItemList = new ArrayList<AppItem>();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList
                = AndroidProcesses.getRunningAppProcessInfo(context);
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {
            // Processes ranked foreground or visible are never listed, whatever their memory use.
            if(processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    && !Utils.shouldKeep(KEEP_PACKAGES, processInfo.processName)) {
                String appName = Utils.getInstance().getAppNameFromPackage(context.getPackageManager(), processInfo.processName);
                long memoryUsage = Utils.getInstance().getAppMemoryUsage(activityManager, processInfo.pid);
                // A process with no name found or zero reported usage is skipped rather than
                // listed.
                if (appName != null && memoryUsage != 0) {
                    AppItem appItem = new AppItem(processInfo.processName, appName, memoryUsage);
                    // Preselected, so setCheckedAll and getCheckedSize in the list adapter count
                    // it straight away.
                    appItem.setSelected(true);
                    // Stores the pid that the memory usage was measured for.
                    appItem.setPid(processInfo.pid);
                    appItemList.add(appItem);
                }
            }
        }
        return appItemList;
    }
}
