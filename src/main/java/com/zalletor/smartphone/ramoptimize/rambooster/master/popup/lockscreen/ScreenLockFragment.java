/*
 * Lock screen page that shows the current time and date over a random background, a shimmering
 * slide-to-unlock label and, unless ads are removed, a native ad. onViewCreated takes the
 * application context, builds the views and starts a Handler loop that refreshes the clock;
 * onDestroy stops that loop and the shimmer. Ads come from two loaders, and
 * RemoteKey.RICH_ADS_FIRST chooses which runs first. Each loader's failure handler starts the
 * other only when the flag says that loader went first, so while the flag stays the same each
 * loader is tried at most once.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ScreenLockFragment extends Fragment {

    private TextView tvTime;
    private TextView tvDate;
    private ShimmerTextView tvSlideToUnlock;
    private RelativeLayout root;
    private LinearLayout llNative;
    private Context context;

    /**
     * "HH:mm" is 24-hour time, such as 14:05; "EE dd/MM" gives a short weekday name and then
     * day/month, such as "Mon 07/03" in an English locale.
     */
    private SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private SimpleDateFormat formatDate = new SimpleDateFormat("EE dd/MM", Locale.getDefault());
    private Shimmer shimmer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // context holds the application context, and it is what isRemoveAds and both ad
            // loaders use.
            context = getActivity().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().finish();
        }

        initView(view);
        if (!MySettings.isRemoveAds(context)) {
            initNative(view);
        }
    }

    private void initView(View view) {
        root = (RelativeLayout) view.findViewById(R.id.root);
        // nextInt(3) returns only 0, 1 or 2, so one of the three backgrounds is always set and the
        // default branch is never reached.
        int background = new Random().nextInt(3);
        switch (background) {
            case 0:
                root.setBackgroundResource(R.drawable.ic_popup_one);
                break;
            case 1:
                root.setBackgroundResource(R.drawable.ic_popup_two);
                break;
            case 2:
                root.setBackgroundResource(R.drawable.ic_popup_three);
                break;
            default:
                break;
        }
        tvTime = (TextView) view.findViewById(R.id.tvTimeLockScreen);
        tvDate = (TextView) view.findViewById(R.id.tvDateLockScreen);
        tvSlideToUnlock = (ShimmerTextView) view.findViewById(R.id.tvSlideToUnlockLockScreen);

        shimmer = new Shimmer();
        shimmer.start(tvSlideToUnlock);

        handler = new Handler();
        // The Handler is created on the main thread, so with zero delay the first update runs on
        // its next pass; each run then schedules the next one 5000 ms later.
        handler.postDelayed(update, 0);
    }

    private Handler handler;
    // Refreshes the clock every 5 seconds
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            getTime();
            // Each run posts the next one, so the loop continues until onDestroy removes the
            // pending callback.
            handler.postDelayed(update, 5000);
        }
    };

    /**
     * The clock is read once, so the time and date text come from the same instant.
     */
    private void getTime() {
        Calendar calendar = Calendar.getInstance();
        Date currentDate = calendar.getTime();
        String time = formatTime.format(currentDate);
        tvTime.setText(time);
        String dateFull = formatDate.format(currentDate);
        tvDate.setText(dateFull);
    }

    private void initNative(View view) {
        llNative = (LinearLayout) view.findViewById(R.id.llNative);
        // Read once here to pick the first loader; the failure handlers read the flag again to
        // decide on the fallback.
        boolean richAdsFirst = RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST);
        if (richAdsFirst) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Posting to llNative defers building the ad view to the UI thread's queue, after the
        // current layout work.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final PublisherAdView mPublisherAdViewNative = new PublisherAdView(context);
                    // AdSize.FLUID lets the ad take the container's width and size its height to
                    // its content.
                    mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                    mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_large));

                    mPublisherAdViewNative.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // Clearing first keeps only the newest ad in the container, even if
                            // the other loader had already filled it.
                            llNative.removeAllViews();
                            llNative.addView(mPublisherAdViewNative);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            // Fallback to the Google loader happens only when this loader was the
                            // first choice, which stops the two failure handlers from calling each
                            // other without end.
                            boolean richAdsFirst = RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST);
                            if (richAdsFirst) {
                                initNativeGg();
                            }
                        }
                    });
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    mPublisherAdViewNative.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initNativeGg() {
        try {
            // A single AdLoader accepts either an app-install ad or a content ad; whichever format
            // is returned runs its own listener, which inflates the matching layout.
            AdLoader.Builder builder = new AdLoader.Builder(context, getString(R.string.gg_native_large));
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    // Inflated with a null parent, so the layout params of the ad layout's root
                    // are not applied until addView.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(llNative.getContext())
                            .inflate(R.layout.native_gg_ad_app_install, null);
                    AdmobUtil.populateAppInstallAdView(appInstallAd, adView);

                    llNative.removeAllViews();
                    llNative.addView(adView);
                }
            });
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(llNative.getContext())
                            .inflate(R.layout.native_gg_ad_content, null);
                    AdmobUtil.populateContentAdView(contentAd, adView);

                    llNative.removeAllViews();
                    llNative.addView(adView);
                }
            });

            // With setStartMuted(false), native video ads begin playing with sound on.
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
                    boolean richAdsFirst = RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST);
                    // Mirrors the check in initNativeRa: the rich-ads loader is tried only when
                    // this loader went first.
                    if (!richAdsFirst) {
                        initNativeRa();
                    }
                }
            }).build();
            // Loading is asynchronous, and results arrive on the listeners registered above.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the shimmer and removing the pending update keeps the clock loop from calling
        // getTime after the fragment is destroyed.
        try {
            if (shimmer != null) shimmer.cancel();
            if (handler != null) handler.removeCallbacks(update);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
}
