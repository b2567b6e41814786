/*
 * Scans the cache size of every installed app on a background task and lists those with cache to
 * clear, all selected at first. Sizes come from a hidden PackageManager method reached by
 * reflection, and its results arrive on binder callback threads. The scan waits on a
 * CountDownLatch until every callback has reported. The clear button hands the checked packages to
 * CleanCacheTask, then switches to a completion scene with a timed progress animation and links to
 * other tools and a rating dialog. Unless ads are removed, a native ad is loaded from one of two
 * sources, chosen by a remote config flag, with a single fallback to the other.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.zalletor.smartphone.ramoptimize.rambooster.master.adapter.AppListAdapter;
import com.zalletor.smartphone.ramoptimize.rambooster.master.adapter.ItemCheckedChangeListener;
import com.zalletor.smartphone.ramoptimize.rambooster.master.async.CleanCacheTask;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkCleanerActivity extends BaseActivity implements ItemCheckedChangeListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Scene completeScene;
    @BindView(R.id.root_scene)
    LinearLayout rootSceneLayout;
    @BindView(R.id.segment_bar)
    CircleSegmentBar boostProgress;
    @BindView(R.id.tvMemorySelected)
    TextView tvMemorySelected;
    @BindView(R.id.tvSelected)
    TextView tvSelected;
    @BindView(R.id.text_analyze)
    TextView analyzeTextView;
    @BindView(R.id.check_all_apps)
    CheckBox allAppsCheckBox;
    @BindView(R.id.progress_analyze)
    DilatingDotsProgressBar analyzeProgressBar;
    @BindView(R.id.apps_recycler_view)
    RecyclerView appsRecyclerView;
    @BindView(R.id.button_clear_apps)
    Button btnClear;
    @BindView(R.id.layout_total)
    LinearLayout totalLayout;
    @BindView(R.id.text_total_usage)
    TextView totalUsageTextView;
    @BindView(R.id.llNative)
    LinearLayout llNative;
    /**
     * Holds the scanned items and their check state; selected sizes are always read back from it
     * rather than tracked here.
     */
    private AppListAdapter appListAdapter;
    /**
     * Stays null when the lookup fails, which makes TaskScan return an empty list.
     */
    private Method mGetPackageSizeInfoMethod;
    /**
     * Sum of cache bytes of the listed apps; written from callback threads while holding the lock
     * on the scan's result list.
     */
    private long totalUsage = 0;
    /**
     * Bytes currently checked; shown in the completion scene after the adapter has been cleared.
     */
    private long checkedSize = 0;

    /**
     * Handler, delay in milliseconds and step counter for the completion progress animation.
     */
    private Handler handler;
    private int delay = 10;
    private int progress = 0;

    /**
     * Package count and callbacks received so far, used to turn scan progress into a percent.
     */
    private long sizePkgs = 0, posPkgs = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_cleaner);

        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The second argument is passed as it stands to the adapter; its meaning is defined there.
        appListAdapter = new AppListAdapter(getApplicationContext(), 1);
        appListAdapter.setItemCheckedChangeListener(this);

        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appsRecyclerView.setAdapter(appListAdapter);

        // Checked before the listener is attached, so setting the initial state does not call
        // setCheckedAll on the still empty adapter.
        allAppsCheckBox.setChecked(true);
        allAppsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Recomputes the shown size from the adapter after changing all items, so it
                // matches what the clear button will use.
                appListAdapter.setCheckedAll(isChecked);
                tvMemorySelected.setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(),
                        appListAdapter.getCheckedSize()));
            }
        });

        // getPackageSizeInfo is a hidden API, so it is looked up by reflection
        try {
            mGetPackageSizeInfoMethod = getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // Runs on the thread pool executor so the scan is not queued behind other AsyncTasks on
        // the default serial executor.
        new TaskScan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // The completion scene is built up front from its layout; goToCompleteScene later swaps it
        // into rootSceneLayout.
        completeScene = Scene.getSceneForLayout(rootSceneLayout, R.layout.scene_complete, this);

        if (!MySettings.isRemoveAds(this)) {
            initNative();
        }
    }

    /**
     * Called by the adapter when a single item is checked or unchecked; the total is re-read from
     * the adapter.
     */
    @Override
    public void onCheckedChanged(boolean checked) {
        checkedSize = appListAdapter.getCheckedSize();
        tvMemorySelected.setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(),
                checkedSize));
    }

    @OnClick(R.id.button_clear_apps)
    public void clearMemory(View view) {
        final List<AppItem> appItems = appListAdapter.getCheckedItems();
        // Taken before the list is cleared, so the completion scene shows what was selected
        // however the selection was made.
        checkedSize = appListAdapter.getCheckedSize();
        // CleanCacheTask asks per package whether to clean it; the answer is true only for a
        // package in the checked list whose item is still selected.
        new CleanCacheTask(this) {
            @Override
            public boolean canCleanAppCache(String packageName) {
                for (AppItem appItem : appItems) {
                    if (appItem.getPackageName().equals(packageName)
                            && appItem.isSelected()) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Empties the list so cleaned apps are no longer shown before the scene change.
                appListAdapter.clear();

                goToCompleteScene();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void goToCompleteScene() {
        // An explode transition of 1200 ms into the completion scene. Its start fills the scene's
        // texts and click targets, and its end runs the progress animation.
        TransitionSet set = new TransitionSet();
        set.addTransition(new Explode());
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.setDuration(1200);
        set.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                ((TextView) findViewById(R.id.tvBoostPercent)).setText(
                        Formatter.formatShortFileSize(tvMemorySelected.getContext(),
                                checkedSize)
                );
                ((TextView) findViewById(R.id.tvBoostStatus)).setText(getString(R.string.deteted));

                findViewById(R.id.llBatterySaver).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppManager.onClickApp(JunkCleanerActivity.this,
                                        AppManager.BATTERY_PACKAGE);
                            }
                        }
                );
                findViewById(R.id.llPhoneCooler).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppManager.onClickApp(JunkCleanerActivity.this,
                                        AppManager.PHONE_COOLER);
                            }
                        }
                );

                findViewById(R.id.ivRate).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogRate();
                            }
                        }
                );
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Steps the bar from 0 to 100 one unit per post, each 10 ms apart: 101 posts, at
                // least about 1010 ms in total.
                handler = new Handler();
                progress = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After progress passes 100 the runnable stops re-posting itself, which
                        // ends the animation.
                        if (progress <= 100) {
                            CircleSegmentBar boostProgress = (CircleSegmentBar) findViewById(
                                    R.id.boost_progress);
                            boostProgress.setProgress(progress);
                            progress++;
                            handler.postDelayed(this, delay);
                        } else {
                            handler.removeCallbacks(this);
                        }
                    }
                }, delay);

                TextView completeText = (TextView) findViewById(R.id.complete_text);
                completeText.setText(R.string.cache_is_clean);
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

        TransitionManager.go(completeScene, set);
    }

    /**
     * Measures every installed package's cache. It publishes running totals as (bytes, percent)
     * pairs and hands the resulting items to the adapter.
     */
    private class TaskScan extends AsyncTask<Void, Long, List<AppItem>> {

        @Override
        protected void onPreExecute() {
            tvSelected.setText(getString(R.string.you_can_clean));
            analyzeTextView.setText(getString(R.string.analyze_cache));
            // Shown until onPostExecute hides it.
            analyzeProgressBar.showNow();
        }

        @Override
        protected List<AppItem> doInBackground(Void... voids) {
            // Without the hidden method no package can be measured, so the list stays empty.
            if (mGetPackageSizeInfoMethod == null) {
                return new ArrayList<>();
            }
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            sizePkgs = packages.size();
            posPkgs = 0;
            // One count per package; each observer callback counts down once, so await returns
            // only after every package has reported. With zero packages it returns at once.
            final CountDownLatch countDownLatch = new CountDownLatch(packages.size());

            final List<AppItem> apps = new ArrayList<>();

            try {
                for (ApplicationInfo pkg : packages) {
                    // The call returns before the sizes are known; results come back later through
                    // the observer on another thread.
                    mGetPackageSizeInfoMethod.invoke(getPackageManager(), pkg.packageName,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                    // Callbacks can run at the same time on binder threads, so the
                                    // list, counters and total are updated under one lock.
                                    synchronized (apps) {
                                        posPkgs++;
                                        long memorySize = addPackage(apps, pStats, succeeded);
                                        totalUsage += memorySize;

                                        if (memorySize > 0) {
                                            // Percent is callbacks so far over package count, e.g.
                                            // 50 of 200 gives 25. It is only published when the
                                            // package had cache, so the bar may stop below 100.
                                            publishProgress(totalUsage,
                                                    (long) ((double) posPkgs / sizePkgs * 100));
                                        }
                                    }
                                    synchronized (countDownLatch) {
                                        countDownLatch.countDown();
                                    }
                                }
                            });
                }
                // On interrupt or a reflection failure, the items gathered so far are returned.
                countDownLatch.await();
            } catch (InvocationTargetException | InterruptedException
                    | IllegalAccessException e) {

            }

            return apps;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // values[0] is the running total in bytes, values[1] the percent of packages reported.
            tvMemorySelected.setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(), values[0]));
            boostProgress.setProgress(values[1]);
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            // Forced to 100 because the last published percent can be lower.
            boostProgress.setProgress(100);
            tvSelected.setText(getString(R.string.selected));

            totalUsageTextView.setText(Formatter
                    .formatShortFileSize(totalUsageTextView.getContext(), totalUsage));

            analyzeProgressBar.hideNow();
            analyzeTextView.setText(getString(R.string.cache));

            btnClear.setText(R.string.clear_cache);

            totalLayout.setVisibility(View.VISIBLE);

            // Hands the list to the adapter; each item was created already selected.
            appListAdapter.setItems(appItems);
            btnClear.setVisibility(View.VISIBLE);
        }

        /**
         * Adds an item, selected by default, when the call succeeded and internal plus external
         * cache is above zero. Then it returns that size; otherwise it returns 0, so the total
         * only grows for such packages. If the label lookup fails, the size is still returned and
         * counted in the total though no item is added.
         */
        private long addPackage(List<AppItem> apps, PackageStats pStats, boolean succeeded) {
            long memorySize = pStats.cacheSize;
            memorySize += pStats.externalCacheSize;

            if (succeeded && memorySize > 0) {
                try {
                    PackageManager packageManager = getPackageManager();
                    AppItem appItem = new AppItem(
                            pStats.packageName,
                            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pStats.packageName, PackageManager.GET_META_DATA)).toString(),
                            memorySize);
                    appItem.setSelected(true);
                    apps.add(appItem);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                memorySize = 0;
            }
            return memorySize;
        }
    }

    private void dialogRate() {
        // One to three stars open the feedback email. Four or five stars call
        // AppManager.callPlayStore with this app's package name and record that the user rated.
        MyRate myRate = new MyRate(
                this,
                new RateListener() {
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
                        AppManager.callPlayStore(JunkCleanerActivity.this, getPackageName());
                        MySettings.setClickRate(JunkCleanerActivity.this, true);
                    }

                    @Override
                    public void fiveStars() {
                        AppManager.callPlayStore(JunkCleanerActivity.this, getPackageName());
                        MySettings.setClickRate(JunkCleanerActivity.this, true);
                    }
                },
                R.mipmap.ic_launcher
        );

        myRate.show();
    }

    private void sendEmail() {
        // Targets email apps through the message/rfc822 type. The chooser lets the user pick one;
        // if none can handle it, a toast is shown instead.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ram Booster Feedback");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Dear Northwind Team,");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }

        // Recorded whether or not an email app was started.
        MySettings.setClickRate(this, true);
    }

    /**
     * The flag picks which source loads first. Each failure handler falls back only when its
     * source was the first one, so at most one fallback happens while the flag stays the same.
     */
    private void initNative() {
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Posted to the container so the ad view is built once the container is on the UI thread's
        // queue, after layout setup.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(JunkCleanerActivity.this);
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_small));

                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        // Any earlier ad in the container is replaced by the one just loaded.
                        llNative.removeAllViews();
                        llNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Falls back to the other source only when this one was tried first.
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
        // Requests both app-install and content formats; whichever loads is inflated into its
        // small layout and replaces the container's contents.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_small));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_app_install_small, null);
                AdmobUtil.populateAppInstallAdView(appInstallAd, adView);

                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_content_small, null);
                AdmobUtil.populateContentAdView(contentAd, adView);

                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });

        // Native video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Falls back to the other source only when this one was tried first.
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes the activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
