/*
 * Shows a cooling animation while a background task asks the system to kill the background
 * processes of running apps, then swaps in a finished view. Unless ads are removed, it also loads
 * a native ad. ScanProcessAsync lists running app processes and skips packages from a resource
 * array plus the app's own package. It calls killPackageProcesses once per remaining package, then
 * waits about 1.5 seconds before onPostExecute switches the views. am is set inside doInBackground
 * and read by killPackageProcesses and findPIDbyPackageName. Those return false and -1 while am is
 * null. Ad loading uses the same RICH_ADS_FIRST choice and single fallback between two sources.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AdmobUtil;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShortcutActivity extends Activity {
    private RippleBackground ripple;
    private View vCooling, vDropped;
    private ImageView ivCooling;
    /**
     * Milliseconds per step of the 100-step wait in doInBackground, giving 100 × 15 = 1500 ms in
     * total.
     */
    private final int PERCENT_TIME_SCAN = 15;
    /**
     * Assigned on the background thread at the start of the scan. Until then the kill and lookup
     * helpers do nothing.
     */
    private ActivityManager am;
    private LinearLayout llNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        initView();
        if (!MySettings.isRemoveAds(this)) {
            initNative();
        }
    }

    private void initView() {
        vCooling = findViewById(R.id.vCooling);
        ripple = (RippleBackground) findViewById(R.id.ripple);
        ripple.startRippleAnimation();
        ivCooling = (ImageView) findViewById(R.id.ivCooling);
        ivCooling.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotale));
        vDropped = findViewById(R.id.vDropped);
        // INVISIBLE keeps the view's layout space, so showing it later does not shift the layout.
        vDropped.setVisibility(View.INVISIBLE);
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        new ScanProcessAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ScanProcessAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            vCooling.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<String> packageNotKill = new ArrayList<>();
            String[] arrNotKill = getResources().getStringArray(R.array.package_not_kill);
            Collections.addAll(packageNotKill, arrNotKill);
            // The app's own package is excluded so the scan never targets this process.
            packageNotKill.add(getPackageName());
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            for (int i = 0; i < processes.size(); i++) {
                String packageName = processes.get(i).getPackageName();
                // Adding the package after its kill marks it handled, so an app with several
                // processes gets only one kill call.
                if (!packageNotKill.contains(packageName)) {
                    killPackageProcesses(packageName);
                    packageNotKill.add(packageName);
                }
            }

            // A fixed 1500 ms wait after the kills, on the background thread, keeps the cooling
            // view up for that long however quickly the scan finished.
            for (int i = 1; i <= 100; i++) {
                SystemClock.sleep(PERCENT_TIME_SCAN);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the wait and replaces the cooling view with the finished
            // view.
            vCooling.setVisibility(View.GONE);
            vDropped.setVisibility(View.VISIBLE);
        }
    }

    private void initNative() {
        // llNative is looked up only when ads are shown. Both ad methods use it, so they must run
        // after this assignment.
        llNative = (LinearLayout) findViewById(R.id.llNative);
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        llNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(ShortcutActivity.this);
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_large));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        llNative.removeAllViews();
                        llNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // With the flag false, this source was already the fallback, so no further
                        // source is tried.
                        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                            initNativeGg();
                        }
                    }
                });
                PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().build();
                mPublisherAdViewNative.loadAd(publisherAdRequest);
            }
        });
    }

    private void initNativeGg() {
        // Same two-format AdLoader pattern as the publisher path, but it uses the large ad unit
        // and the full-size layouts.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_large));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_app_install, null);
                AdmobUtil.populateAppInstallAdView(nativeAppInstallAd, adView);
                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                // Show the content ad.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_content, null);
                AdmobUtil.populateContentAdView(nativeContentAd, adView);
                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // The flag false means this source went first, so the publisher source is tried
                // once as fallback.
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public boolean killPackageProcesses(String packagename) {
        boolean result = false;
        if (am != null) {
            // Asks the system to kill that package's background processes, which needs the
            // KILL_BACKGROUND_PROCESSES permission. The result reports success only if no process
            // with that exact name is found afterwards. For example, if a process named after the
            // package is still listed, findPIDbyPackageName returns its pid, isPackageRunning is
            // true, and the result is false.
            am.killBackgroundProcesses(packagename);
            result = !isPackageRunning(packagename);
        } else result = false;
        return result;
    }

    public boolean isPackageRunning(String packagename) {
        // A pid of -1 is the "not found" value from findPIDbyPackageName, so any other value
        // counts as running.
        return findPIDbyPackageName(packagename) != -1;
    }

    public int findPIDbyPackageName(String packagename) {
        int result = -1;
        if (am != null) {
            try {
                // Names are compared ignoring case and must match the whole package name. A
                // process named with a suffix, such as a separate service process, is not matched.
                // Any exception during the lookup is caught, leaving the result at -1.
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo pi = iterator.next();
                    if (pi.processName.equalsIgnoreCase(packagename)) {
                        result = pi.pid;
                    }
                    // The loop stops at the first matching process, so only that process's pid is
                    // returned.
                    if (result != -1) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else result = -1;
        return result;
    }
}
