/*
 * Bundles device-statistics helpers: storage size and free space through StatFs, per-process
 * memory through ActivityManager, a CPU figure parsed from /proc/stat, string helpers that split a
 * size such as "1.5 GB" into number and unit, permission checks and a one-button dialog. Instance
 * methods are reached through the eagerly created singleton from getInstance, and the static ones
 * need no instance. No method stores anything between calls. Storage methods return bytes, and the
 * external ones return -1 when storage is not mounted.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Random;

public class Utils {
    /**
     * Returns the single instance made when the class is loaded; the private constructor prevents
     * any other.
     */
    public static Utils getInstance() {
        return INSTANCE;
    }

    private Utils() {
    }

    private static int BOOST_PERCENT = 0;

    /**
     * A new Random on every call gives a value from 20 to 59 inclusive, since nextInt(40) yields 0
     * to 39.
     */
    public static int getBoostPercent() {
        Random random = new Random();
        return 20 + random.nextInt(40);
    }

    private static final Utils INSTANCE = new Utils();


    /**
     * Method to seperate the size value from size units.
     *
     * @param size
     * @return available memory value followed by units
     */
    public String[] getSizeValueAndUnits(String size) {

        String sizeValue = "", sizeSuffix = "";

        // Every digit or dot goes to the value and every other character goes to the suffix,
        // wherever it appears: "1.5 GB" gives "1.5" and " GB", and "1a2" gives "12" and "A".
        for (int i = 0; i < size.length(); i++) {

            char c = size.charAt(i);

            if (Character.isDigit(c) || '.' == c) {
                sizeValue = sizeValue + c;
            } else {
                sizeSuffix = sizeSuffix + c;
            }

        }

        // A dot is appended and the unit is upper-cased, so " gb" becomes " GB.".
        sizeSuffix = (sizeSuffix + ".").toUpperCase();

        return new String[]{
                sizeValue, sizeSuffix
        };
    }

    /**
     * Method to get available and total memory with units.
     *
     * @param availableMemory
     * @param totalMemory
     * @return Used memory followed by total memory
     */
    public String[] getUsageSizeAndUnits(String availableMemory, String totalMemory) {

        String sizeValue = "", sizeSuffix = "";
        String[] values1 = getSizeValueAndUnits(availableMemory);
        String[] values2 = getSizeValueAndUnits(totalMemory);

        // The pair is only combined when both units match after normalising; "512 MB" and "2048
        // MB" give "512/2048" and " MB.", while mixed units return two empty strings.
        if (values1[1].equals(values2[1])) {
            sizeValue = values1[0] + "/" + values2[0];
            sizeSuffix = values2[1];
        }

        return new String[]{
                sizeValue, sizeSuffix
        };
    }

    /**
     * Only pkgName is lower-cased, so entries in the set must already be lower case to match; a
     * null pkgName throws NullPointerException.
     */
    static public boolean shouldKeep(HashSet<String> KEEP_PACKAGES, String pkgName) {
        return KEEP_PACKAGES.contains(pkgName.toLowerCase());
    }

    public long getAppMemoryUsage(ActivityManager activityManager, int processId) {

        // One pid is requested, so the returned array has a single entry, taken at index 0.
        Debug.MemoryInfo memoryInfo = activityManager.getProcessMemoryInfo(new int[]{
                processId
        })[0];

        // The process's proportional set size; Debug.MemoryInfo reports it in kilobytes.
        return memoryInfo.getTotalPss();
    }

    public String getAppNameFromPackage(PackageManager packageManager, String packageName) {
        String appName = null;
        try {
            // Returns null instead of throwing when the package is not installed.
            appName = packageManager
                    .getApplicationLabel(packageManager.getApplicationInfo(packageName, 0))
                    .toString();
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return appName;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports a different state and gives
        // false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true if the internal cache can be cleaned
     */
    public static boolean canCleanInternalCache(Context context) {
        // Writable-cache checks in this class depend on the runtime grant state that ContextCompat
        // reports, not on a manifest entry alone.
        return hasPermission(context, Manifest.permission.CLEAR_APP_CACHE);
    }

    public static boolean canCleanExternalCache(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public long getAvailableInternalMemorySize() {
        File dir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        // Before API 18 StatFs has only int getters; one operand is cast to long before
        // multiplying, because 1,000,000 blocks of 4096 bytes is 4,096,000,000, beyond the int
        // limit of 2,147,483,647.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int blockSize = stat.getBlockSize();
            int availableBlocks = stat.getAvailableBlocks();
            return (long) availableBlocks * blockSize;
        } else {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        }
    }

    public long getTotalInternalMemorySize() {
        File dir = Environment.getDataDirectory();
        StatFs stat = new StatFs(dir.getPath());
        // Uses the same version split and long cast as the free-space method, but with the total
        // block count.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int blockSize = stat.getBlockSize();
            int totalBlocks = stat.getBlockCount();
            return (long) totalBlocks * blockSize;
        } else {
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        }
    }

    public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public long getAvailableExternalMemorySize() {
        if (!externalMemoryAvailable()) {
            // -1 marks storage that is not mounted, so callers must check for it before doing
            // arithmetic.
            return -1;
        }
        File dir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(dir.getPath());
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int blockSize = stat.getBlockSize();
            int availableBlocks = stat.getAvailableBlocks();
            return (long) availableBlocks * blockSize;
        } else {
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        }
    }

    public long getTotalExternalMemorySize() {
        if (!externalMemoryAvailable()) {
            return -1;
        }
        File dir = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(dir.getPath());
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int blockSize = stat.getBlockSize();
            int totalBlocks = stat.getBlockCount();
            return (long) totalBlocks * blockSize;
        } else {
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        }
    }

    /**
     * Reads /proc/stat and uses the aggregate "cpu " line; per-core lines such as "cpu0" have no
     * space after "cpu". The counters are cumulative since boot, so the result is an average since
     * boot rather than current load. Example: fields summing to 1000 with idle 850 give 85 idle
     * and a return of 15.
     */
    public int getCpuUsage() {
        int cpuUsage = 0;
        try {
            StringBuffer sb = new StringBuffer();
            // The ABI line is only there for the debug log; it never contains "cpu " and so is
            // never picked.
            sb.append("abi: ").append(Build.CPU_ABI).append("\n");
            if (new File("/proc/stat").exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(new File("/proc/stat")));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        sb.append(aLine + "\n");
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d("myLog", sb.toString());
            String[] DataArray = sb.toString().split("\n");
            String CpuRate = "";
            String[] tempArray;
            for (int i = 0; i < DataArray.length; i++) {
                // If several lines matched, the last one would win; if none matches, CpuRate stays
                // empty and parsing idle later throws, leading to the fallback.
                if (DataArray[i].contains("cpu ")) {
                    CpuRate = DataArray[i];
                }
            }

            tempArray = CpuRate.split(" ");
            long sumJiffy = 0;
            String idle = "";
            for (int i = 1; i < tempArray.length; i++) {
                Log.e("value[" + i + "]", tempArray[i]);

                if (!tempArray[i].isEmpty()) {
                    // Any field that does not parse as a long ends in the catch and the fallback
                    // value.
                    long jiffy = Long.parseLong(tempArray[i].trim());
                    sumJiffy = sumJiffy + jiffy;
                    // "cpu" is followed by two spaces, so index 1 is empty and index 5 is the idle time
                    if (i == 5) {
                        idle = tempArray[i];
                    }
                }
            }
            Log.e("totalCpuTime", "" + sumJiffy);
            long idleJiffy = Long.parseLong(idle.trim());
            Log.e("idleTime", "" + idleJiffy);
            // The division is on longs before the float conversion, so 859 idle out of 1000 gives
            // 85, not 85.9; a zero total throws ArithmeticException and ends in the fallback.
            float idlePercentage = idleJiffy * 100 / sumJiffy;
            Log.e("Average Idle Percentage", idlePercentage + " %");
            Log.e("CPU Usage", String.valueOf(100.0f - idlePercentage) + " %");

            cpuUsage = (int) (100.0f - idlePercentage);
        } catch (Exception e) {
            e.printStackTrace();
            // 10 is returned whenever the file is missing, unreadable or does not parse as
            // expected.
            cpuUsage = 10;
        }
        return cpuUsage;
    }

    /**
     * Shows a message with a single OK button that calls the given listener; the context must be
     * able to host a dialog window, such as an Activity.
     */
    public void showPermissionExplain(Context context, String s,
                                      DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(s)
                .setPositiveButton(R.string.ok, onClickListener)
                .create().show();
    }
}
