/*
 * Scans running app processes on a worker thread and lists each one that is not foreground, not
 * visible and not on a keep list, with its memory use. The user checks items, and clearing kills
 * the checked processes before an explode transition swaps in a completion scene with an animated
 * ring and links. Sizes are kept as numbers that are multiplied by 1024 before Formatter shows
 * them as bytes. Unless ads are removed, a small native ad is also requested. A remote flag picks
 * its first source, and a failure tries the other source once.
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
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.AppItem;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AdmobUtil;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.Utils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.natasa.progressviews.CircleSegmentBar;
import com.transitionseverywhere.Explode;
import com.transitionseverywhere.Scene;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The activity listens to its own adapter, so every item toggle returns through onCheckedChanged.
 */
public class MemoryBoosterActivity extends BaseActivity implements ItemCheckedChangeListener {

    @BindView(R.id.apps_recycler_view)
    RecyclerView appsRecyclerView;
    @BindView(R.id.check_all_apps)
    CheckBox allAppsCheckBox;
    @BindView(R.id.button_clear_apps)
    Button btnClear;
    @BindView(R.id.root_scene)
    LinearLayout rootSceneLayout;
    @BindView(R.id.layout_total)
    LinearLayout totalLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_analyze)
    DilatingDotsProgressBar analyzeProgressBar;
    @BindView(R.id.text_analyze)
    TextView analyzeTextView;
    @BindView(R.id.text_total_usage)
    TextView totalUsageTextView;
    @BindView(R.id.segment_bar)
    CircleSegmentBar boostProgress;
    @BindView(R.id.tvMemorySelected)
    TextView tvMemorySelected;
    @BindView(R.id.tvSelected)
    TextView tvSelected;
    @BindView(R.id.llNative)
    LinearLayout llNative;

    private AppListAdapter appListAdapter;
    /**
     * Starts at 0 and only grows as ScanTask adds the usage of each listed process on its worker
     * thread. onPostExecute later reads it on the UI thread.
     */
    private long totalUsage = 0;
    /**
     * The checked total taken from the adapter. goToCompleteScene shows it, so it must be set
     * before the clear task empties the list.
     */
    private long checkedSize = 0;
    private Scene completeScene;
    private Handler handler;
    /**
     * Milliseconds between steps of the completion ring animation.
     */
    private int delay = 10;
    /**
     * Current ring value during the animation, running from 0 up to 101.
     */
    private int progress = 0;
    /**
     * Total number of running processes found, and the number walked so far. ScanTask uses both to
     * publish its scan percentage.
     */
    private long sizePkgs = 0;
    private long posPkgs = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_booster);
        ButterKnife.bind(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        appListAdapter = new AppListAdapter(getApplicationContext(), 1024);
        appListAdapter.setItemCheckedChangeListener(this);

        appsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appsRecyclerView.setAdapter(appListAdapter);

        // The box is checked before its listener is attached, so this first setChecked does not
        // call setCheckedAll. It matches ScanTask, which marks every found item selected.
        allAppsCheckBox.setChecked(true);
        allAppsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appListAdapter.setCheckedAll(isChecked);
                // The total is read back from the adapter. The checkedSize field is refreshed by
                // the per-item callback and again when clear is tapped.
                tvMemorySelected.setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(), appListAdapter.getCheckedSize() * 1024));
            }
        });

        // Runs on the shared thread pool rather than AsyncTask's default serial executor.
        new ScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The scene is inflated into rootSceneLayout only when TransitionManager.go enters it. Its
        // views are looked up with findViewById only after that point.
        completeScene = Scene.getSceneForLayout(rootSceneLayout, R.layout.scene_complete, this);
        // No ad is requested once ads have been removed.
        if (!MySettings.isRemoveAds(this)) {
            initNative();
        }
    }

    /**
     * Each loader's failure handler tries the other source only when the flag says that loader
     * came first. As long as the flag does not change, there is at most one fallback and no loop.
     */
    private void initNative() {
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Deferred through post, so the ad view is built on the UI thread once llNative's queue
        // reaches this block.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(MemoryBoosterActivity.this);
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_small));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // The view is added only after a successful load and replaces any current
                        // child, so a failed load leaves llNative as it was.
                        llNative.removeAllViews();
                        llNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // This source came first when the flag is true, so failing here falls back
                        // to the other source.
                        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                            initNativeGg();
                        }
                    }
                });

                PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder()
                        .build();

                mPublisherAdViewNative.loadAd(publisherAdRequest);
            }
        });
    }

    private void initNativeGg() {
        // One loader accepts either app-install or content native ads. Whichever format arrives is
        // inflated into its own small layout and replaces llNative's children.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_small));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_gg_ad_app_install_small, null);
                AdmobUtil.populateAppInstallAdView(ad, adView);
                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_gg_ad_content_small, null);
                AdmobUtil.populateContentAdView(ad, adView);
                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });

        // Video in native ads starts with sound on.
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
                // This source came first when the flag is false, so failing here falls back to the
                // other source.
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // The total is read again from the adapter rather than adjusted by isChecked.
        checkedSize = appListAdapter.getCheckedSize();
        // Formatter takes bytes, so the stored size is multiplied by 1024. For example, 2048
        // becomes 2,097,152 bytes.
        tvMemorySelected.setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(), checkedSize * 1024));
    }

    @OnClick(R.id.button_clear_apps)
    public void killCheckedProcesses(View view) {
        // Taken before the list is cleared, so the completion scene shows what was selected
        // however the selection was made.
        checkedSize = appListAdapter.getCheckedSize();
        // Kills run on a worker thread. The list is cleared and the scene started only in
        // onPostExecute, back on the UI thread, after the loop over the checked items ends.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ActivityManager activityManager = (ActivityManager)
                        getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

                for (AppItem appItem : appListAdapter.getCheckedItems()) {
                    // Each checked item gets two calls: a kill by its pid and a background-process
                    // kill by its package name.
                    android.os.Process.killProcess(appItem.getPid());
                    activityManager.killBackgroundProcesses(appItem.getPackageName());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The adapter is emptied before the transition begins, so the old list is gone
                // when the scene changes.
                appListAdapter.clear();
                goToCompleteScene();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void goToCompleteScene() {
        // A 1200 ms explode transition moves into completeScene. Its listener fills the new
        // scene's views when it starts and runs the ring animation when it ends.
        TransitionSet set = new TransitionSet();
        set.addTransition(new Explode());
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        set.setDuration(1200);

        set.addListener(new Transition.TransitionListener() {
            // When the transition starts, the complete layout has already replaced the root's
            // content, so its views can be found. The freed size shown is checkedSize as captured
            // in killCheckedProcesses.
            @Override
            public void onTransitionStart(Transition transition) {
                ((TextView) findViewById(R.id.tvBoostPercent)).setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(), checkedSize * 1024));
                ((TextView) findViewById(R.id.tvBoostStatus)).setText(getString(R.string.deteted));
                // Click handlers are attached here because these views exist only in the new
                // scene.
                findViewById(R.id.llBatterySaver).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.onClickApp(MemoryBoosterActivity.this, AppManager.BATTERY_PACKAGE);
                    }
                });
                findViewById(R.id.llPhoneCooler).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.onClickApp(MemoryBoosterActivity.this, AppManager.PHONE_COOLER);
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
                // The new Handler is bound to the UI thread, so each step updates the ring there.
                // progress is reset so a repeated transition starts again from 0.
                handler = new Handler();
                progress = 0;
                // Animate the progress ring from 0 to 100, one step per delay
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // progress runs from 0 to 100 inclusive. That is 101 steps at 10 ms each,
                        // about one second, after which the runnable stops reposting itself.
                        if (progress <= 100) {
                            ((CircleSegmentBar) findViewById(R.id.boost_progress)).setProgress(progress);
                            progress++;
                            handler.postDelayed(this, delay);
                        } else {
                            handler.removeCallbacks(this);
                        }
                    }
                }, delay);

                ((TextView) findViewById(R.id.complete_text)).setText(R.string.processes_cleaned);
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
     * One to three stars open the feedback email, and four or five open the store page for this
     * package. Each star choice records the rate click in settings; for the low ratings this
     * happens inside sendEmail.
     */
    private void dialogRate() {
        MyRate myRate = new MyRate(this, new RateListener() {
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
                AppManager.callPlayStore(MemoryBoosterActivity.this, getPackageName());
                MySettings.setClickRate(MemoryBoosterActivity.this, true);
            }

            @Override
            public void fiveStars() {
                AppManager.callPlayStore(MemoryBoosterActivity.this, getPackageName());
                MySettings.setClickRate(MemoryBoosterActivity.this, true);
            }
        }, R.mipmap.ic_launcher);
        myRate.show();
    }

    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the chooser for apps that handle email. If none can take
        // it, a toast is shown instead.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Ram Booster Feedback");
        i.putExtra(Intent.EXTRA_TEXT, "Dear Support Team,");
        try {
            startActivity(Intent.createChooser(i, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        // The rate click is recorded even when no email app was found.
        MySettings.setClickRate(MemoryBoosterActivity.this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onPreExecute builds the keep set and shows the analyzing state. doInBackground builds the
     * item list and publishes the running total and percent. onPostExecute shows the results and
     * hands the list to the adapter.
     */
    public class ScanTask extends AsyncTask<Void, Long, List<AppItem>> {
        /**
         * Names that are never listed. The set is built on the UI thread in onPreExecute, before
         * doInBackground reads it.
         */
        private HashSet<String> KEEP_PACKAGES;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            List<String> pkgNotKill = Arrays.asList(getResources().getStringArray(R.array.package_not_kill));
            KEEP_PACKAGES = new HashSet<>(pkgNotKill);
            // One fixed name is added to the names from the resource array.
            KEEP_PACKAGES.add("com.zalletor.ramoptimizer.booster");
            tvSelected.setText(getString(R.string.you_can_clean));
            analyzeTextView.setText(getString(R.string.analyze_all_app));
            analyzeProgressBar.showNow();
        }

        @Override
        protected List<AppItem> doInBackground(Void... params) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<AppItem> appItemList = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> listRunning = AndroidProcesses.getRunningAppProcessInfo(MemoryBoosterActivity.this);
            // sizePkgs is the divisor for the percent. If the list is empty, the loop body never
            // runs, so no division happens.
            sizePkgs = listRunning.size();
            for (ActivityManager.RunningAppProcessInfo processInfo : listRunning) {
                // The counter advances for every process, skipped or not, so the percent tracks
                // position in the whole list. With 40 processes, the tenth one publishes (10 / 40)
                // * 100 = 25.
                posPkgs++;
                // Foreground and visible processes, and names matched by the keep set, are never
                // offered for killing.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                        Utils.shouldKeep(KEEP_PACKAGES, processInfo.processName)) {
                    continue;
                }

                String appName = Utils.getInstance().getAppNameFromPackage(getApplicationContext().getPackageManager(), processInfo.processName);
                long memoryUsage = Utils.getInstance().getAppMemoryUsage(activityManager, processInfo.pid);
                // A process whose name maps to no app, or that reports zero usage, is left out and
                // publishes no progress.
                if (appName != null && memoryUsage != 0) {
                    totalUsage += memoryUsage;
                    publishProgress(totalUsage, (long) (((double) posPkgs / sizePkgs) * 100));
                    AppItem appItem = new AppItem(processInfo.processName, appName, memoryUsage);
                    // Every listed item starts selected, to match the check-all box.
                    appItem.setSelected(true);
                    // The pid is stored for the kill by pid in killCheckedProcesses.
                    appItem.setPid(processInfo.pid);
                    appItemList.add(appItem);
                }
            }
            return appItemList;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            // values[0] is the running usage total and values[1] is the scan percent.
            tvMemorySelected.setText(Formatter.formatShortFileSize(tvMemorySelected.getContext(), (values[0]) * 1024));
            boostProgress.setProgress(values[1]);
        }

        @Override
        protected void onPostExecute(List<AppItem> appItems) {
            super.onPostExecute(appItems);
            // Forced to 100 because progress is published only for listed processes. The last
            // published percent can therefore fall short, for example when the final processes are
            // skipped.
            boostProgress.setProgress(100);
            tvSelected.setText(getString(R.string.selected));
            // Reads the same totalUsage field that doInBackground added to.
            totalUsageTextView.setText(Formatter.formatShortFileSize(totalUsageTextView.getContext(), (totalUsage * 1024)));
            analyzeProgressBar.hideNow();
            analyzeTextView.setText(R.string.clear_unless_apps);
            btnClear.setText(R.string.clear_unless_apps);
            totalLayout.setVisibility(View.VISIBLE);
            // The list is handed over, and only then is the clear button shown, so clearing cannot
            // start before items exist.
            appListAdapter.setItems(appItems);
            btnClear.setVisibility(View.VISIBLE);
        }
    }
}
