/*
 * Shows one entry picked at random from a fixed, in-code list of apps, with its icon, name and
 * tagline, and opens it through AppManager when the root view is tapped. Unless ads are removed,
 * it also loads one large native ad into llRoot. initView builds the list and fixes the pick for
 * the life of the activity. The ad code has two paths: RICH_ADS_FIRST picks the first one, and a
 * failed load hands over to the other only when the failing path was the first choice.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.MoreGame;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AdmobUtil;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

import java.util.ArrayList;
import java.util.Random;

public class GameActivity extends Activity {

    @BindView(R.id.ivIcon)
    ImageView ivIcon;
    @BindView(R.id.vRoot)
    View root;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvDev)
    TextView tvDev;
    @BindView(R.id.llRoot)
    LinearLayout llRoot;

    /**
     * Filled once in initView; the click listener reads from it later, so it must not be replaced
     * or shrunk after the pick.
     */
    private ArrayList<MoreGame> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        ButterKnife.bind(this);
        initView();
        if (!MySettings.isRemoveAds(this)) {
            initNative();
        }
    }

    private void initView() {
        // Entries are fixed here; their order does not matter because one is chosen at random
        // below.
        list = new ArrayList<>();
        list.add(new MoreGame("Cooler Pro", "com.zalletor.smartcooler.phonecooler.cpucooler2", R.drawable
                .ic_more_phone_cooler_2, R.drawable.ic_banner_phone_cooler_2, "Cool down in second"));
        list.add(new MoreGame("Volume Booster", "com.zalletor.volumebooster.soundbooster", R.drawable
                .ic_more_volume_booster, R.drawable.ic_banner_volume_booster, "Boost your phone volume"));
        list.add(new MoreGame("God of Era", "com.Zonmob.GodofEra", R.drawable
                .ic_more_godofera, R.drawable.ic_banner_sample3, "Epic Heroes War"));
        list.add(new MoreGame("Block Puzzle Jewel", "com.ziky.blockpuzzle.jewel.blockblack.blockgame", R.drawable
                .ic_more_blockpuzzle, R.drawable.ic_banner_block_classic, "Jelly Jam Mania 1010"));
        list.add(new MoreGame("Dragon boy", "com.dragonboy.fighter", R.drawable
                .ic_more_dragon_boy, R.drawable.ic_banner_dragon_boy, "Dragon boy fighter game"));
        list.add(new MoreGame("Cup on head", "com.zikysoft.cuponheadrun", R.drawable
                .ic_more_cuphead, R.drawable.ic_banner_cuphead, "Running game"));
        list.add(new MoreGame("Antivirus", "com.zalletor.antivirus.viruscleaner.phonesecurity.booster", R.drawable
                .ic_more_antivirus, R.drawable.ic_banner_antivirus, "Scan virus"));
        list.add(new MoreGame("Happy Fruit Splash", "com.ziky.fruitsplash.match3", R.drawable
                .ic_more_noihoaqua, R.drawable.ic_banner_sample1, "Draw to win"));
        list.add(new MoreGame("Fidget Spinner", "com.fidgetspinner.figet.spinnyfidget.figetspinner.fingerspinner" +
                ".spinnerhandfinger", R.drawable
                .ic_more_fidget_spinner, R.drawable.ic_banner_fidget_spinner, "Best Stress Relief Toy"));
        list.add(new MoreGame("Block Puzzle Classic", "com.ziky.blockpuzzle.jewel.blockgame.classic", R.drawable
                .ic_more_block_classic, R.drawable.ic_banner_block_classic, "Classic casual puzzle game"));
        list.add(new MoreGame("Mp3 Media Player", "com.zalletor.musicplayer", R.drawable
                .ic_more_music_player, R.drawable.ic_banner_mp3_player, "Volume Booster & Equalizer"));
        list.add(new MoreGame("Fidget Spinner X", "com.zalletor.fidgetspinner", R.drawable
                .ic_more_spinner_new, R.drawable.ic_banner_fidget_spinner, "Relaxing game for Chirstmas"));
        list.add(new MoreGame("Wifi Hotspot", "com.zalletor.wifihotspot", R.drawable
                .ic_more_wifi_hotspot, R.drawable.ic_banner_wifi_hotspot, "Connectify me FREE"));
        list.add(new MoreGame("Egg Shooting", "com.eggshoot.bubbleshoot", R.drawable
                .ic_more_egg_shooting, R.drawable.ic_banner_egg_shooting, "Dinosaur egg shooting"));
        list.add(new MoreGame("Smart Cleaner", "com.zalletor.smartcleaner.cleanermaster", R.drawable
                .ic_more_smart_cleaner, R.drawable.ic_banner_smart_cleaner, "Clean up your phone"));

        Random r = new Random();
        // nextInt(size) returns 0 to size - 1, so with 15 entries pos is 0 to 14 and always a
        // valid index. An empty list would make nextInt throw IllegalArgumentException. Because
        // pos is final, a tap opens the same entry that is shown.
        final int pos = r.nextInt(list.size());
        ivIcon.setImageResource(list.get(pos).getIcon());
        tvName.setText(list.get(pos).getName());
        tvDev.setText(list.get(pos).getDev());
        // The whole vRoot view is the click target, not just the icon or the name.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.onClickApp(GameActivity.this, list.get(pos).getLink());
            }
        });
    }

    private void initNative() {
        // The flag is read again in each failure listener, so the fallback choice follows its
        // current value.
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Deferred with post, so the ad view is built on the UI thread after onCreate returns
        // rather than during it.
        llRoot.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(GameActivity.this);
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_large));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // llRoot's children are replaced only once an ad has loaded, so on failure
                        // whatever the layout put there stays.
                        llRoot.removeAllViews();
                        llRoot.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // Falls back only when this path was the first choice. With the flag false
                        // this path was already the fallback and stops, so while the flag is
                        // unchanged at most two requests are made.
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
        // Uses the large ad unit and accepts either an app-install or a content ad; whichever
        // arrives first fills llRoot.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_large));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_app_install, null);
                AdmobUtil.populateAppInstallAdView(ad, adView);
                llRoot.removeAllViews();
                llRoot.addView(adView);
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_content, null);
                AdmobUtil.populateContentAdView(ad, adView);
                llRoot.removeAllViews();
                llRoot.addView(adView);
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
                // Hands over only when this path ran first, that is when RICH_ADS_FIRST is false,
                // which mirrors the check in initNativeRa.
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
