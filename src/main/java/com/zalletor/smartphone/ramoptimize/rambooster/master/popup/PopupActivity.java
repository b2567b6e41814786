/*
 * Shows one of five promotional cards, picked by an int extra. Each card's button goes through
 * PopupApp to open a related app if it is installed, or its store page if not, and any other extra
 * value closes the activity. Unless ads are removed, it also fills a container with a native ad. A
 * remote config flag picks which of two ad sources loads first, and each source's failure listener
 * starts the other only when its own source was the first choice, so a failure on both sources
 * ends the chain.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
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

public class PopupActivity extends Activity {

    /**
     * Intent extra key under which callers pass the card index; only 0 to 4 keep the activity
     * open.
     */
    public static final String KEY_POP_UP = "KEY_POP_UP";

    /**
     * Stays 0 when the extra can't be read, which selects the cooler card.
     */
    private int popup = 0;

    private LinearLayout llNative;

    private ImageView ivThumb;
    private TextView tvDes;
    private Button btnAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        try {
            // getInt returns 0 for a missing key, and a null extras bundle throws into the catch
            // below; either way popup remains 0 and the cooler card is shown.
            popup = getIntent().getExtras().getInt(KEY_POP_UP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are looked up inside initView, so it must follow setContentView.
        initView();

        // MySettings.isRemoveAds gates only the ad; the card is set up in both cases.
        if (!MySettings.isRemoveAds(this)) {
            initNative();
        }
    }

    private void initView() {
        ivThumb = (ImageView) findViewById(R.id.ivThumb);
        tvDes = (TextView) findViewById(R.id.tvDes);
        btnAction = (Button) findViewById(R.id.btnAction);

        // Each branch sets the image, text, button label and click target; for example, popup 2
        // shows the antivirus card and its button passes ANTIVIRUS_PACKAGE to PopupApp.onClickApp.
        if (popup == 0) {
            ivThumb.setImageResource(R.drawable.ic_popup_cooler);
            tvDes.setText(getString(R.string.pop_up_phone_des));
            btnAction.setText(getString(R.string.pop_up_phone_action));
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupApp.onClickApp(PopupActivity.this, PopupApp.PHONE_PACKAGE);
                }
            });
        } else if (popup == 1) {
            ivThumb.setImageResource(R.drawable.ic_popup_ram);
            tvDes.setText(getString(R.string.pop_up_ram_des));
            btnAction.setText(getString(R.string.pop_up_ram_action));
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupApp.onClickApp(PopupActivity.this, PopupApp.RAM_PACKAGE);
                }
            });
        } else if (popup == 2) {
            ivThumb.setImageResource(R.drawable.ic_popup_antivirus);
            tvDes.setText(getString(R.string.pop_up_virus_des));
            btnAction.setText(getString(R.string.pop_up_virus_action));
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupApp.onClickApp(PopupActivity.this, PopupApp.ANTIVIRUS_PACKAGE);
                }
            });
        } else if (popup == 3) {
            ivThumb.setImageResource(R.drawable.ic_popup_applock);
            tvDes.setText(getString(R.string.pop_up_applock_des));
            btnAction.setText(getString(R.string.pop_up_applock_action));
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupApp.onClickApp(PopupActivity.this, PopupApp.APP_LOCK_PACKAGE);
                }
            });
        } else if (popup == 4) {
            ivThumb.setImageResource(R.drawable.ic_popup_battery_saver);
            tvDes.setText(getString(R.string.pop_up_battery_des));
            btnAction.setText(getString(R.string.pop_up_battery_action));
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupApp.onClickApp(PopupActivity.this, PopupApp.BATTERY_PACKAGE);
                }
            });
        } else {
            // Any value outside 0 to 4, such as 5 or -1, closes the activity; finish does not
            // return from onCreate, so the ad setup after initView still runs.
            finish();
        }
    }

    private void initNative() {
        // llNative is assigned only here, and every ad callback below writes into it, so the
        // loaders must not start before this line.
        llNative = (LinearLayout) findViewById(R.id.llNative);
        // true tries the PublisherAdView path first, false tries the AdLoader path first.
        boolean isRichAds = RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST);
        if (isRichAds) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // The ad view is built inside a Runnable posted to the container, so it runs later on the
        // UI thread rather than during onCreate.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(PopupActivity.this);
                // FLUID lets the ad's height follow its content at the container's width instead
                // of using a fixed size.
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_large));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Clearing first keeps at most one ad view in the container, even if both
                        // sources end up loading.
                        llNative.removeAllViews();
                        llNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // The flag is read again, so this failure falls back to initNativeGg only
                        // when this source was the first choice; if it was already the fallback,
                        // loading stops.
                        boolean isRichAds = RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST);
                        if (isRichAds) {
                            initNativeGg();
                        }
                    }
                });
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                mPublisherAdViewNative.loadAd(adRequest);
            }
        });
    }

    private void initNativeGg() {
        // One loader handles both native formats; whichever one is served triggers its matching
        // listener below.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_large));

        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Inflated with no parent because it is attached to llNative by hand once
                // populated.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.native_gg_ad_app_install, null);
                AdmobUtil.populateAppInstallAdView(ad, adView);
                llNative.removeAllViews();
                llNative.addView(adView);
            }
        });

        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.native_gg_ad_content, null);
                AdmobUtil.populateContentAdView(ad, adView);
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
                // Mirror of the check in initNativeRa: this path hands over only when it was the
                // first choice, so with the flag false a failure here tries the other source once,
                // and a failure there ends the chain.
                boolean isRichAds = RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST);
                if (!isRichAds) {
                    initNativeRa();
                }
            }
        }).build();

        // The request uses defaults; results arrive through the listeners registered on the
        // builder above.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
