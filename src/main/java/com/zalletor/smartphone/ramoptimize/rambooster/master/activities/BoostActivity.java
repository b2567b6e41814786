/*
 * Runs the boost screen. In onCreate three jobs start together: a timed ring spin, a background
 * process scan that kills each process it finds, and a cache scan followed by a cache clean. Three
 * flags, spinFinish, cleanMemoryFinish and cleanCacheFinish, are each set on the main thread, and
 * only the last of the three jobs to finish calls goToCompleteScene. That method swaps rootLayout
 * to the complete scene with an explode transition and then fills a second ring. A native ad may
 * load into llNative from one of two ad sources, and a rate dialog leads either to a feedback
 * email or to AppManager.callPlayStore.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blogspot.hu2di.myrate.MyRate;
import com.blogspot.hu2di.myrate.RateListener;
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
import com.zalletor.smartphone.ramoptimize.rambooster.master.async.CleanCacheTask;
import com.zalletor.smartphone.ramoptimize.rambooster.master.async.ScanCacheTask;
import com.zalletor.smartphone.ramoptimize.rambooster.master.async.ScanProcessesTask;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.AppItem;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AdmobUtil;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;
import com.natasa.progressviews.CircleSegmentBar;
import com.transitionseverywhere.Explode;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;

public class BoostActivity extends BaseActivity {

    /**
     * Intent extra key for the final percentage; onCreate reads it into boostPercent.
     */
    public static final String KEY_BOOST_PERCENT = "key_boost_percent";
    @BindView(R.id.segment_bar)
    CircleSegmentBar boostProgress;
    @BindView(R.id.progress_cache)
    DilatingDotsProgressBar cacheProgressBar;
    @BindView(R.id.text_cache)
    TextView cacheTextView;
    @BindView(R.id.progress_memory)
    DilatingDotsProgressBar memoryProgressBar;
    @BindView(R.id.root_scene)
    LinearLayout rootLayout;
    @BindView(R.id.text_memory)
    TextView memoryTextView;
    /**
     * Set by the process and cache tasks when they finish. Together with spinFinish they decide
     * which finisher opens the complete scene.
     */
    private boolean cleanCacheFinish = false;
    private boolean cleanMemoryFinish = false;
    /**
     * Built in onCreate from scene_complete inside rootLayout, and entered only by
     * goToCompleteScene.
     */
    private Scene completeScene;
    /**
     * Main-thread handler that drives the ring animations. onTransitionEnd replaces it with a new
     * one, so onDestroy clears whichever handler is current.
     */
    private Handler handler;
    /**
     * Step delays in ms: delay for the first ring, delayRs for the result ring. progress is the
     * step counter shared by both.
     */
    private int delay = 200;
    private int delayRs = 10;
    private int progress = 0;
    @BindView(R.id.tvBoostPercent)
    TextView tvBoostPercent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Set once the first spin passes step 90 and stops posting itself.
     */
    private boolean spinFinish = false;
    /**
     * Final percentage shown on screen: 50 unless the intent carries KEY_BOOST_PERCENT.
     */
    private int boostPercent = 50;
    @BindView(R.id.llNative)
    LinearLayout llNative;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        ButterKnife.bind(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }


        // If the intent has no extras, getExtras returns null and the call throws, so boostPercent
        // falls back to 50. Extras without the key give 0 from getInt instead.
        try {
            boostPercent = getIntent().getExtras().getInt(KEY_BOOST_PERCENT);
        } catch (Exception e) {
            boostPercent = 50;
        }
        handler = new Handler();
        progress = 0;
        // Steps progress from 0 to 90, one step per delay. 91 steps take about 18 s at 200 ms, or
        // under 2 s once both cleanups are done and delay drops to 20 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (cleanCacheFinish && cleanMemoryFinish) {
                    delay = 20;
                }
                if (progress <= 90) {// spin the bar up to 90 before the complete scene
                    boostProgress.setProgress(progress);
                    // Shows the whole-number share of boostPercent reached at step progress.
                    // With boostPercent 50 and progress 45, 50/100.0*45*10 = 225, truncated and
                    // divided by 10, gives 22%.
                    tvBoostPercent.setText(String.format("%s%%", String.valueOf((int) (boostPercent / 100.0 * progress * 10) / 10)));
                    progress++;
                    handler.postDelayed(this, delay);
                } else {
                    // Past step 90 the runnable stops reposting itself, so this branch runs only
                    // once. It opens the scene itself only if both cleanups have already ended;
                    // otherwise the later cleanup does.
                    handler.removeCallbacks(this);
                    spinFinish = true;
                    if (cleanCacheFinish && cleanMemoryFinish) {
                        goToCompleteScene();
                    }
                }
            }
        }, delay);

        // Both scans use the thread-pool executor, so they run side by side instead of queuing
        // behind each other on AsyncTask's default serial executor.
        cleanProcesses();
        cleanCache();
        // The scene is prepared now but entered later. Entering it replaces rootLayout's children
        // with the scene_complete layout.
        completeScene = Scene.getSceneForLayout(rootLayout, R.layout.scene_complete, this);
        // No ad request is made when MySettings reports that ads are removed.
        if (!MySettings.isRemoveAds(this)) {
            initNative();
        }
    }

    private void initNative() {
        // The remote flag picks which source loads first. Each failure handler falls back to the
        // other source only when its own source was the first choice, so at most one fallback runs
        // and the two never call each other in a loop.
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Posting to llNative runs the ad setup on the UI thread, after any work already queued
        // for that view.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(BoostActivity.this);
                // FLUID lets the ad size itself to its container.
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_small));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Clearing first keeps only one ad in the container, even if this callback
                        // runs more than once.
                        llNative.removeAllViews();
                        llNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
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
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_small));
        // Either an app-install ad or a content ad can arrive. Each is inflated into its own small
        // layout, filled by AdmobUtil, and then replaces whatever llNative holds.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_gg_ad_app_install_small, null);
                AdmobUtil.populateAppInstallAdView(appInstallAd, adView);
                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // Show the content ad.
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_gg_ad_content_small, null);
                AdmobUtil.populateContentAdView(contentAd, adView);

                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });
        // Set ad options
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Set an AdListener for AdLoader callbacks.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();

        // Start the AdLoader fetch an ad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void cleanProcesses() {
        new ScanProcessesTask(this) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                memoryProgressBar.showNow();
            }

            @Override
            protected void onPostExecute(List<AppItem> appItems) {
                super.onPostExecute(appItems);
                // Sums each item's usage while killing it, by pid through killProcess and by
                // package name through killBackgroundProcesses.
                long memorySize = 0;
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                for (AppItem ai : appItems) {
                    memorySize += ai.getMemoryUsage();
                    android.os.Process.killProcess(ai.getPid());
                    am.killBackgroundProcesses(ai.getPackageName());
                }
                memoryProgressBar.hideNow();
                // The sum is multiplied by 1024 before formatting, so getMemoryUsage values are
                // treated as kilobytes. For example, a sum of 2048 becomes 2,097,152 bytes.
                memoryTextView.setText(Formatter.formatShortFileSize(memoryTextView.getContext(), 1024 * memorySize));
                memoryTextView.setVisibility(View.VISIBLE);

                // The flag is set before the check. If the cache job and the spin are already
                // done, this call opens the scene; otherwise the later of the two does.
                cleanMemoryFinish = true;
                if (cleanCacheFinish && spinFinish) {
                    goToCompleteScene();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void cleanCache() {

        // canCleanAppCache returns true for every package, so no app's cache is excluded.
        final CleanCacheTask cleanCacheTask = new CleanCacheTask(this) {
            @Override
            public boolean canCleanAppCache(String packageName) {
                return true;

            }
        };

        new ScanCacheTask(this) {
            @Override
            protected void onPreExecute() {
                cacheProgressBar.showNow();
            }

            @Override
            protected void onPostExecute(Long memorySize) {
                super.onPostExecute(memorySize);
                // The size shown on screen is the scan result. Cleaning starts here on its own
                // task, and the finish flag below does not wait for it.
                cleanCacheTask.execute();

                cacheProgressBar.hideNow();
                cacheTextView.setText(Formatter.formatShortFileSize(memoryTextView.getContext(), memorySize));
                cacheTextView.setVisibility(View.VISIBLE);

                cleanCacheFinish = true;
                if (cleanMemoryFinish && spinFinish) {
                    goToCompleteScene();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



    }

    private void goToCompleteScene() {
        // Sets the first ring to 100 and the label to the full boostPercent, since the spin
        // stopped at step 90.
        boostProgress.setProgress(100);
        tvBoostPercent.setText(String.format("%s%%", String.valueOf(boostPercent)));
        // The explode transition runs for 1200 ms, and its listener wires up the scene's views.
        final Transition transition = new TransitionSet()
                .addTransition(new Explode())
                .setOrdering(TransitionSet.ORDERING_TOGETHER)
                .setDuration(1200)
                .addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        ((TextView) findViewById(R.id.tvBoostPercent)).setText(String.format("%s%%", String.valueOf(boostPercent)));

                        findViewById(R.id.llBatterySaver).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each shortcut passes a package constant from AppManager to
                                // AppManager.onClickApp.
                                AppManager.onClickApp(BoostActivity.this, AppManager.BATTERY_PACKAGE);
                            }
                        });
                        findViewById(R.id.llPhoneCooler).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManager.onClickApp(BoostActivity.this, AppManager.PHONE_COOLER);
                            }
                        });
                        findViewById(R.id.ivRate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogRate();
                            }
                        });
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) {
                        // Reuses handler and progress; the first spin has already stopped, so
                        // resetting progress does not disturb it. Fills the result ring from 0 to
                        // 100, about 1 s at 10 ms per step.
                        handler = new Handler();
                        progress = 0;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (progress <= 100) {
                                    ((CircleSegmentBar) findViewById(R.id.boost_progress)).setProgress(progress);
                                    progress++;
                                    handler.postDelayed(this, delayRs);
                                } else {
                                    handler.removeCallbacks(this);
                                }
                            }
                        }, delayRs);
                        ((TextView) findViewById(R.id.complete_text)).setText(R.string.device_boosted);
                    }

                    @Override
                    public void onTransitionCancel(Transition transition) {
                    }

                    @Override
                    public void onTransitionPause(Transition transition) {
                    }

                    @Override
                    public void onTransitionResume(Transition transition) {
                    }
                });
        // This local handler is separate from the field. It delays the scene change by 1000 ms, so
        // the full ring and percentage stay in view for a second first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TransitionManager.go(completeScene, transition);
            }
        }, 1000);

    }

    /**
     * Ratings of one to three stars go to sendEmail. Four or five stars call
     * AppManager.callPlayStore with this app's package name and set the click-rate flag. sendEmail
     * also sets that flag, so every rating ends with it true.
     */
    private void dialogRate() {
        new MyRate(this, new RateListener() {
            @Override
            public void oneStar() {
                sendEmail();
            }

            @Override
            public void twoStars() {
                sendEmail();
            }

            @Override
            public void threeStars() {
                sendEmail();
            }

            @Override
            public void fourStars() {
                AppManager.callPlayStore(BoostActivity.this, getPackageName());
                MySettings.setClickRate(BoostActivity.this, true);
            }

            @Override
            public void fiveStars() {
                AppManager.callPlayStore(BoostActivity.this, getPackageName());
                MySettings.setClickRate(BoostActivity.this, true);

            }
        }, R.mipmap.ic_launcher).show();
    }

    /**
     * Opens a chooser for an email with a preset recipient, subject and greeting. With no email
     * app a toast is shown instead, and the click-rate flag is set either way.
     */
    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Ram Booster Feedback");
        i.putExtra(Intent.EXTRA_TEXT, "Dear Example Team,");
        try {
            startActivity(Intent.createChooser(i, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        MySettings.setClickRate(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow, enabled in onCreate, is handled here: it closes the screen,
        // and every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the spin, so a closed screen is not held and its scene change never runs.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
