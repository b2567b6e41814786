/*
 * Shows a snapshot of the device: model, OS release, IMEI when READ_PHONE_STATE is granted, screen
 * size in pixels, and used/total figures for external storage, RAM and internal storage, plus a
 * CPU percentage that refreshes every second. onCreate fills the fixed values once and starts a
 * Timer for the CPU reading. Unless ads are turned off in MySettings, it also loads one small
 * native ad into llDeviceNative. The remote flag RICH_ADS_FIRST decides which of two ad paths runs
 * first, and a failed load hands over to the other path. onDestroy stops the Timer so it no longer
 * posts to the views.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceInfoActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvPhoneName)
    TextView tvPhoneName;
    @BindView(R.id.tvCPU)
    TextView tvCPU;
    @BindView(R.id.pbCPU)
    ProgressBar pbCPU;
    @BindView(R.id.tvRAM)
    TextView tvRAM;
    @BindView(R.id.pbRAM)
    ProgressBar pbRAM;
    @BindView(R.id.tvROM)
    TextView tvROM;
    @BindView(R.id.pbROM)
    ProgressBar pbROM;
    @BindView(R.id.tvVersionOS)
    TextView tvVersionOS;
    @BindView(R.id.tvResolution)
    TextView tvResolution;
    @BindView(R.id.tvImei)
    TextView tvImei;
    @BindView(R.id.tvSDCard)
    TextView tvSDCard;
    @BindView(R.id.llDeviceNative)
    LinearLayout llDeviceNative;
    /**
     * Set by showCpuUsed during onCreate and read by onDestroy, which cancels it without a null
     * check.
     */
    private Timer cpuTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        // Fills the @BindView fields from the inflated layout, so it must follow setContentView
        // and come before any show* method touches a view.
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // These calls set the device, RAM and storage values once; only the CPU reading keeps
        // updating after this.
        showDeviceInformation();
        showCpuUsed();
        showRamUsed();
        showRomUsed();
        // When ads are removed, no ad request is made and llDeviceNative is left as inflated.
        if (!MySettings.isRemoveAds(this)) {
            initNativeAds();
        }
    }

    private void initNativeAds() {
        // The flag is read again in each failure listener, so the fallback choice follows its
        // current value.
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Deferred with post, so the ad view is built on the UI thread once the queue reaches it,
        // after onCreate returns.
        llDeviceNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(DeviceInfoActivity.this);
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_small));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The container is cleared and filled only when an ad has actually loaded,
                        // so a failed request leaves it untouched.
                        llDeviceNative.removeAllViews();
                        llDeviceNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Falls back only when this path was the first choice. If the flag is
                        // false, this path was already the fallback and stops here, so while the
                        // flag stays the same at most two requests are made.
                        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                            initNativeGg();
                        }
                    }
                });
                mPublisherAdViewNative.loadAd(new PublisherAdRequest.Builder().build());
            }
        });
    }

    private void initNativeGg() {
        // Accepts either an app-install or a content native ad from the same unit; whichever
        // arrives replaces the container's contents with its own inflated small layout.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_small));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_app_install_small, null);
                AdmobUtil.populateAppInstallAdView(ad, adView);
                llDeviceNative.removeAllViews();
                llDeviceNative.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_content_small, null);
                AdmobUtil.populateContentAdView(ad, adView);
                llDeviceNative.removeAllViews();
                llDeviceNative.addView(adView);
            }
        });
        // Video ads start with sound on rather than muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Mirror of the other path: this path hands over only when it was the first
                // choice, that is when RICH_ADS_FIRST is false.
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void showDeviceInformation() {
        tvPhoneName.setText(Build.MODEL.toUpperCase());
        tvVersionOS.setText("Android " + Build.VERSION.RELEASE);

        // Without the permission tvImei keeps whatever text the layout gives it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager
                .PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            String imei = telephonyManager.getDeviceId();
            tvImei.setText(imei);
        }
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Width and height are joined with an x, for example 1080 and 1920 give "1080x1920".
        tvResolution.setText(metrics.widthPixels + "x" + metrics.heightPixels);

        long totalExternalMemory = Utils.getInstance().getTotalExternalMemorySize();
        // Used space is total minus available, for example 32 GB total and 20 GB free show as
        // about 12 GB/32 GB. External storage gets text only, no progress bar.
        long usedSize = totalExternalMemory - Utils.getInstance().getAvailableExternalMemorySize();
        String used = Formatter.formatShortFileSize(this, usedSize);
        String total = Formatter.formatShortFileSize(this, totalExternalMemory);
        tvSDCard.setText(used + "/" + total);
    }

    private void showRamUsed() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long usedSize = memoryInfo.totalMem - memoryInfo.availMem;
        // The float cast keeps the division from truncating to 0. For example, 4 GB total and 1 GB
        // available give 3/4 = 0.75, which becomes progress 75. A total of 0 gives NaN, and (int)
        // NaN is 0.
        pbRAM.setProgress((int) ((usedSize / (float) memoryInfo.totalMem) * 100));
        String used = Formatter.formatShortFileSize(this, usedSize);
        String total = Formatter.formatShortFileSize(this, memoryInfo.totalMem);
        tvRAM.setText(used + "/" + total);
    }

    private void showRomUsed() {
        long totalInternalM = Utils.getInstance().getTotalInternalMemorySize();
        long usedSize = totalInternalM - Utils.getInstance().getAvailableInternalMemorySize();
        // Same percentage as RAM: 64 GB total with 16 GB free gives 48/64 = 0.75, so progress 75.
        // A zero total yields NaN, which casts to 0.
        pbROM.setProgress((int) ((usedSize / (float) totalInternalM) * 100));
        String used = Formatter.formatShortFileSize(this, usedSize);
        String total = Formatter.formatShortFileSize(this, totalInternalM);
        tvROM.setText(used + "/" + total);
    }

    private void showCpuUsed() {
        // Fires at once and then every 1000 ms on the Timer's own background thread, not the UI
        // thread, until onDestroy cancels it.
        cpuTimer = new Timer();
        cpuTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The reading is taken on the Timer thread and captured in a final local so the UI
                // Runnable can use it.
                final int cpuUsageStatistic = Utils.getInstance().getCpuUsage();
                // Views may only be changed on the UI thread, so the update is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCPU.setText(cpuUsageStatistic + "%");
                        pbCPU.setProgress(cpuUsageStatistic);

                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops future runs; a run already in progress can still post one last update.
        cpuTimer.cancel();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate closes this screen; any other item goes to the
            // default handling.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
}
