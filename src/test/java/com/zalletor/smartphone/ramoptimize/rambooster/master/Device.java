/*
 * Test support: static methods set up device state, and two Robolectric shadows read or record it.
 * Processes, created folders, PSS_KB and KILLED_PACKAGES live in static fields across tests, so a
 * test must call stopAppProcesses when it is done. The shadows act only when a test's Robolectric
 * configuration lists them.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Seeds the device the tests run on: installed apps with their cache sizes, app processes on the
 * host with their memory, and a clock that moves while the app's background work runs.
 */
public final class Device {
    private static final List<Process> processes = new ArrayList<>();
    private static final List<File> appDirs = new ArrayList<>();

    private Device() {
    }

    /**
     * Both sizes are in bytes, as PackageStats reports them. addPackage attaches the stats that
     * size queries return for this package.
     */
    public static void install(String packageName, String label, long cacheSize, long externalCacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        stats.externalCacheSize = externalCacheSize;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        packageManager.addPackage(info, stats);
    }

    /** Every installed app answers a size query; the app itself has no cache. */
    public static void seedOwnPackageStats() throws PackageManager.NameNotFoundException {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // The app's own PackageInfo must already exist, or NameNotFoundException is thrown.
        // Pairing it with new PackageStats makes every cache size zero.
        shadowOf(pm).addPackage(pm.getPackageInfo(own, 0), new PackageStats(own));
    }

    /**
     * Starts a host process named like an app, which is how the process scans find apps, with
     * the given memory (kB of proportional set size). Its pid is returned.
     */
    public static int startAppProcess(String packageName, int pssKb) throws Exception {
        // mkdirs returns true only when it created the folder, so only folders made here are
        // recorded, and stopAppProcesses never deletes one that existed before.
        File appDir = new File("/data/data/" + packageName);
        if (appDir.mkdirs()) {
            appDirs.add(appDir);
        }
        // cat, with no argument, waits on its input: the command line is the app name alone.
        Process process = new ProcessBuilder("bash", "-c", "exec -a " + packageName + " cat").start();
        processes.add(process);
        int pid = (int) process.pid();
        // Waits up to 200 × 10 ms, two seconds in all, for /proc to show the renamed command line:
        // the name followed by a NUL byte. Until bash reaches exec, the entry still shows bash's
        // own arguments. After the limit the loop stops without error, and the pid is returned
        // anyway.
        for (int i = 0; i < 200 && !cmdline(pid).equals(packageName + "\0"); i++) {
            Thread.sleep(10);
        }
        AppProcesses.PSS_KB.put(pid, pssKb);
        return pid;
    }

    /**
     * Returns an empty string when the /proc entry is missing or unreadable, so the wait loop
     * keeps trying instead of throwing.
     */
    private static String cmdline(int pid) {
        try {
            return new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Ends the processes a test started. */
    public static void stopAppProcesses() {
        for (Process process : processes) {
            // Ends cat, which would otherwise keep waiting on its input.
            process.destroyForcibly();
        }
        processes.clear();
        for (File appDir : appDirs) {
            appDir.delete();
        }
        appDirs.clear();
        AppProcesses.PSS_KB.clear();
        AppProcesses.KILLED_PACKAGES.clear();
    }

    /** Moves the clock in small steps, letting background threads run, until the condition holds. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 3000 rounds, each moving the main looper's clock 50 ms and sleeping 2 ms of
        // real time so worker threads can progress. At most 150 seconds of looper time pass before
        // the error below.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
    }

    /**
     * What Robolectric's activity manager leaves out: the process memory seeded by
     * startAppProcess, and every package whose background processes were killed.
     */
    @Implements(ActivityManager.class)
    public static class AppProcesses extends ShadowActivityManager {
        /**
         * Keyed by pid, values in kB. It is a concurrent map because the app's background threads
         * can read it while the test thread writes.
         */
        static final Map<Integer, Integer> PSS_KB = new ConcurrentHashMap<>();
        public static final Set<String> KILLED_PACKAGES = ConcurrentHashMap.newKeySet();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            KILLED_PACKAGES.add(packageName);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // The whole figure goes into otherPss, and a pid never seeded reports 0. Example:
                // a pid seeded with 2048 yields a MemoryInfo whose otherPss is 2048.
                infos[i].otherPss = PSS_KB.getOrDefault(pids[i], 0);
            }
            return infos;
        }
    }

    /** Counts the requests to free storage, which Robolectric takes and drops. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class StorageRequests extends ShadowApplicationPackageManager {
        public static final AtomicInteger FREE_STORAGE_CALLS = new AtomicInteger();

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // Counts calls only: the size and observer are ignored, so no observer is ever called
            // back.
            FREE_STORAGE_CALLS.incrementAndGet();
        }
    }

    /** Writes a file into an app's external cache folder and returns that folder. */
    public static File externalCache(String packageName) throws IOException {
        // Uses the same Android/data/<package>/cache layout that CleanCacheTask deletes. The file
        // inside keeps the folder non-empty, so removing it needs the recursive delete.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
        cache.mkdirs();
        new File(cache, "junk.tmp").createNewFile();
        return cache;
    }
}
