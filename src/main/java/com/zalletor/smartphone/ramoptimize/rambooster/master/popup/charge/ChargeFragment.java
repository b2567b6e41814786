/*
 * Draws the charging screen: a clock and date refreshed every five seconds, battery percent, a
 * five-segment meter with one blinking segment, a remaining-time estimate from BatteryRemaing, a
 * shimmering slide hint and, unless ads are removed, a native ad. onCreateView builds everything
 * through init; a Handler loop drives the clock, and a receiver for ACTION_BATTERY_CHANGED,
 * registered on the application context, drives the battery views. Neither stops by itself, so
 * onDestroy must undo both. Two ad sources fall back to each other depending on a remote flag.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;

public class ChargeFragment extends Fragment {

    /**
     * "hh" is the 12-hour clock and no AM/PM marker is printed, so 14:05 shows as "02:05".
     */
    private SimpleDateFormat formatTime = new SimpleDateFormat("hh:mm");
    /**
     * A short weekday name followed by day/month, both in the default locale.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("EE dd/MM");

    /**
     * Five meter segments ordered from lowest to highest charge; only setProcess changes their
     * images.
     */
    ImageView imgProcess_1, imgProcess_2, imgProcess_3, imgProcess_4, imgProcess_5;
    TextView tvTime, tvDate, tvPercent, tvTimeRemain;
    ShimmerTextView tvSlideToUnlock;
    /**
     * Static, so the latest estimate outlives this fragment and is shared by every instance; it
     * holds the string BatteryRemaing returns, for example "4h45m".
     */
    public static String timeRemain = "";

    private Shimmer shimmer;
    /**
     * The application context, used to register and unregister the battery receiver and to build
     * ad views.
     */
    private Context context;
    /**
     * One animation instance shared by whichever meter segment setProcess makes blink.
     */
    private Animation blink;
    private BroadcastReceiver broadcastReceiver;
    private Handler handler;
    private LinearLayout llNative;

    public ChargeFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge, container, false);
        try {
            // A receiver registered on the application context is not removed automatically when
            // the fragment goes away, which is why onDestroy unregisters it.
            context = getActivity().getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        blink = AnimationUtils.loadAnimation(context, R.anim.blink_fake_gift);
        init(view);
        // Native ad loading is skipped entirely when MySettings.isRemoveAds returns true, and
        // llNative is then never looked up.
        if (!MySettings.isRemoveAds(context)) {
            initNative(view);
        }
        return view;
    }

    private void init(View view) {
        tvTime = (TextView) view.findViewById(R.id.tvTimeUnlockScreen);
        tvDate = (TextView) view.findViewById(R.id.tvDateUnlockScreen);
        tvPercent = (TextView) view.findViewById(R.id.tvPercentBatterUnlockScreen);
        tvTimeRemain = (TextView) view.findViewById(R.id.tvTimeRemainUnlockScreen);
        tvSlideToUnlock = (ShimmerTextView) view.findViewById(R.id.tvSlideToUnlockUnlockScreen);
        imgProcess_1 = (ImageView) view.findViewById(R.id.imgProcess_1);
        imgProcess_2 = (ImageView) view.findViewById(R.id.imgProcess_2);
        imgProcess_3 = (ImageView) view.findViewById(R.id.imgProcess_3);
        imgProcess_4 = (ImageView) view.findViewById(R.id.imgProcess_4);
        imgProcess_5 = (ImageView) view.findViewById(R.id.imgProcess_5);
        //add animation effect tvSlideToUnlock
        shimmer = new Shimmer();
        shimmer.start(tvSlideToUnlock);
        //process time update
        getTime();
        // The clock is filled once immediately above; the Handler must exist before updateTime
        // posts the first refresh five seconds later.
        handler = new Handler();
        updateTime();
        //information battery
        getInformationBattery();
    }

    private void initNative(View view){
        llNative = (LinearLayout) view.findViewById(R.id.llNative);
        // RICH_ADS_FIRST chooses the first source: true tries the PublisherAdView path, false the
        // AdLoader path. Each failure handler falls back to the other source only when its own
        // source was the first choice, so while the flag stays the same at most one fallback
        // happens.
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)){
            initNativeRa();
        }else {
            initNativeGg();
        }

    }

    private void initNativeRa(){
        // The setup runs as a Runnable posted to llNative's message queue, so it executes on the
        // UI thread after work already queued.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Building and loading happen inside the try, so a setup failure is only
                    // logged and llNative keeps its current content.
                    final PublisherAdView mPublisherAdViewNative = new PublisherAdView(context);
                    mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                    mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_large));
                    mPublisherAdViewNative.setAdListener(new AdListener(){
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // A loaded ad replaces whatever llNative holds, including an ad from
                            // the other source.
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
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    mPublisherAdViewNative.loadAd(adRequest);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initNativeGg(){
        try {
            AdLoader.Builder builder;
            // The ad unit id comes from string resources; the builder accepts both app-install and
            // content formats, and whichever loads replaces llNative's content.
            builder = new AdLoader.Builder(context, getString(R.string.gg_native_large));

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    // Inflated with a null parent, so the layout root's params are not applied
                    // until addView.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) LayoutInflater.from(llNative.getContext()).inflate(R.layout.native_gg_ad_app_install, null);
                    AdmobUtil.populateAppInstallAdView(ad, adView);
                    llNative.removeAllViews();
                    llNative.addView(adView);

                }
            });

            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {

                    NativeContentAdView adView = (NativeContentAdView) LayoutInflater.from(llNative.getContext())
                            .inflate(R.layout.native_gg_ad_content, null);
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

            AdLoader mAdLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                        initNativeRa();
                    }
                }
            }).build();
            mAdLoader.loadAd(new AdRequest.Builder().build());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //information battery
    private void getInformationBattery() {
        // Capacity is read once, when the receiver is set up, and reused for every battery
        // broadcast.
        final double capacity = getBatteryCapacity();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                //process text %
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Percent is level over scale times 100; level 45 with scale 100 gives 45.0, shown
                // as "45%".
                float percent_battery = (((float) level / (float) scale) * 100.0f);

                String battery_percent = (int) percent_battery + "%";
                SpannableString spannable = new SpannableString(battery_percent);
                // Sets only the "%" sign, from its index to the end of the string, to 40 dp.
                AbsoluteSizeSpan word_size = new AbsoluteSizeSpan(40, true);
                int pos = battery_percent.indexOf("%");
                spannable.setSpan(word_size, pos, battery_percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvPercent.setText(spannable);
                setProcess(imgProcess_1, imgProcess_2, imgProcess_3, imgProcess_4, imgProcess_5, (int) percent_battery);
                //Process text time remain
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = null;
                // getRunningAppProcesses is called inside a try; when it throws or returns null,
                // the count passed is 1, which is under BatteryRemaing's 5-app threshold and takes
                // nothing off the estimate.
                try {
                    runningAppProcessInfo = manager.getRunningAppProcesses();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (runningAppProcessInfo != null) {
                    // Any active network counts as the Wi-Fi or 3G case, which takes two hours off
                    // the estimate.
                    timeRemain = BatteryRemaing.getBatteryRemaining((int) capacity, (int) percent_battery, BatteryRemaing.isInternet(context), runningAppProcessInfo.size());
                } else {
                    timeRemain = BatteryRemaing.getBatteryRemaining((int) capacity, (int) percent_battery, BatteryRemaing.isInternet(context), 1);
                }
                // The text is the estimate followed by " remaining", for example "4h45m
                // remaining".
                tvTimeRemain.setText(timeRemain + " remaining");
            }
        };
        // Registering for this broadcast delivers the current battery state at once, so the views
        // fill without waiting for a change.
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Reads the battery capacity through reflection on the internal PowerProfile class. Either
     * reflective step can fail and is only logged; if no value is obtained or it is 0, 3000 is
     * returned. That falls in BatteryRemaing's 2000–3299 band and gives a 12-hour base.
     */
    public double getBatteryCapacity() {
        Object mPowerProfile = null;
        double batteryCapacity = 0;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The result is unboxed as Double; a null instance from the first step makes invoke
            // throw, which leaves batteryCapacity at 0.
            batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getBatteryCapacity")
                    .invoke(mPowerProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (batteryCapacity == 0) {
            batteryCapacity = 3000;
        }
        return batteryCapacity;
    }


    /**
     * Posts update after 5000 ms; update calls getTime and then this method again, so the clock
     * refreshes every five seconds until onDestroy removes the callback.
     */
    private void updateTime() {
        handler.postDelayed(update, 5000);
    }

    private Runnable update = new Runnable() {
        @Override
        public void run() {
            getTime();
            updateTime();
        }
    };

    /**
     * Reads the current time on each call and writes both the clock text and the date text from
     * that one reading.
     */
    private void getTime() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        //process time
        String time = formatTime.format(date);
        tvTime.setText(time);
        //process date
        String dateCurrent = formatDate.format(date);
        tvDate.setText(dateCurrent);
    }


    /**
     * Maps percent to the five segments. Below 5, all segments use b-drawables and none blinks;
     * 5–14 puts a1 on segment 1; 15–39 uses a1–a2; 40–59 uses a1–a3; 60–84 uses a1–a4; 85 and up
     * uses a1–a5. In each of these bands the highest a-segment carries the blink animation.
     * Negative values reach the final else and look the same as below 5. Example: 50 falls in
     * 40–59, so segments 1–3 use a-drawables, 4–5 use b-drawables, and segment 3 blinks.
     */
    private void setProcess(ImageView imgProcess_1, ImageView imgProcess_2, ImageView imgProcess_3, ImageView imgProcess_4
            , ImageView imgProcess_5, int percent_battery) {
        if (percent_battery >= 0 && percent_battery < 5) {
            imgProcess_1.setImageResource(R.drawable.ic_charge_b1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_b2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_b3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_b4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_b5);
            imgProcess_1.clearAnimation();
            imgProcess_2.clearAnimation();
            imgProcess_3.clearAnimation();
            imgProcess_4.clearAnimation();
            imgProcess_5.clearAnimation();
        } else if (percent_battery >= 0 && percent_battery < 15) {
            imgProcess_1.setImageResource(R.drawable.ic_charge_a1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_b2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_b3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_b4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_b5);
            imgProcess_1.setAnimation(blink);
            imgProcess_2.clearAnimation();
            imgProcess_3.clearAnimation();
            imgProcess_4.clearAnimation();
            imgProcess_5.clearAnimation();
        } else if (percent_battery >= 15 && percent_battery < 40) {
            imgProcess_1.setImageResource(R.drawable.ic_charge_a1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_a2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_b3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_b4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_b5);
            imgProcess_1.clearAnimation();
            imgProcess_2.setAnimation(blink);
            imgProcess_3.clearAnimation();
            imgProcess_4.clearAnimation();
            imgProcess_5.clearAnimation();
        } else if (percent_battery >= 40 && percent_battery < 60) {
            imgProcess_1.setImageResource(R.drawable.ic_charge_a1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_a2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_a3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_b4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_b5);
            imgProcess_1.clearAnimation();
            imgProcess_2.clearAnimation();
            imgProcess_3.setAnimation(blink);
            imgProcess_4.clearAnimation();
            imgProcess_5.clearAnimation();
        } else if (percent_battery >= 60 && percent_battery < 85) {
            imgProcess_1.setImageResource(R.drawable.ic_charge_a1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_a2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_a3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_a4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_b5);
            imgProcess_1.clearAnimation();
            imgProcess_2.clearAnimation();
            imgProcess_3.clearAnimation();
            imgProcess_4.setAnimation(blink);
            imgProcess_5.clearAnimation();
        } else if (percent_battery >= 85) {
            imgProcess_1.setImageResource(R.drawable.ic_charge_a1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_a2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_a3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_a4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_a5);
            imgProcess_1.clearAnimation();
            imgProcess_2.clearAnimation();
            imgProcess_3.clearAnimation();
            imgProcess_4.clearAnimation();
            imgProcess_5.setAnimation(blink);
        } else {
            imgProcess_1.setImageResource(R.drawable.ic_charge_b1);
            imgProcess_2.setImageResource(R.drawable.ic_charge_b2);
            imgProcess_3.setImageResource(R.drawable.ic_charge_b3);
            imgProcess_4.setImageResource(R.drawable.ic_charge_b4);
            imgProcess_5.setImageResource(R.drawable.ic_charge_b5);
            imgProcess_1.clearAnimation();
            imgProcess_2.clearAnimation();
            imgProcess_3.clearAnimation();
            imgProcess_4.clearAnimation();
            imgProcess_5.clearAnimation();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The three cleanup steps share one try block, so an exception from unregisterReceiver
            // skips cancelling the shimmer and removing the clock callback.
            context.unregisterReceiver(broadcastReceiver);
            if (shimmer != null) {
                shimmer.cancel();
            }
            handler.removeCallbacks(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
