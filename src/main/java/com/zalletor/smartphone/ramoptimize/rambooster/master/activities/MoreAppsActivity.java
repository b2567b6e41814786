/*
 * Shows a fixed list of other apps in a RecyclerView and, unless ads are turned off in settings,
 * fills one container with a native ad. The remote config flag RICH_ADS_FIRST picks the first ad
 * source. initNativeRa loads a fluid PublisherAdView, and initNativeGg loads an app-install or
 * content ad through an AdLoader. On failure each source calls the other only when it was itself
 * the first choice. While the flag stays unchanged, each source is therefore tried at most once
 * per screen. The toolbar's up button closes the activity.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;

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
import com.zalletor.smartphone.ramoptimize.rambooster.master.adapter.RVMoreAppsAdapter;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.MoreGame;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AdmobUtil;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

import java.util.ArrayList;

public class MoreAppsActivity extends AppCompatActivity {
    /**
     * Filled in initView after it has been handed to the adapter.
     */
    private ArrayList<MoreGame> list;
    private RVMoreAppsAdapter adapter;
    /**
     * Set by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.rv_more_game)
    RecyclerView rvMore;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.llNative)
    LinearLayout llNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        // Must follow setContentView so the ids exist. It must also precede initView and the ad
        // setup, which use rvMore and llNative.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The action bar is null-checked before use. Title display is turned off so only the
        // toolbar's own layout and the up arrow show.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        initView();
        // When MySettings reports ads removed, no ad request is made at all and llNative keeps its
        // layout content.
        if (!MySettings.isRemoveAds(this)) {
            initNativeAds();
        }
    }

    private void initView() {
        // Tells the RecyclerView that item changes never alter its own size, so it can skip a full
        // relayout on updates.
        rvMore.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvMore.setLayoutManager(mLayoutManager);
        list = new ArrayList<>();
        adapter = new RVMoreAppsAdapter(this, list);
        rvMore.setAdapter(adapter);

        list.add(new MoreGame("Cooler Pro", "com.zalletor.smartcooler.phonecooler.cpucooler2", R.drawable.ic_more_phone_cooler_2, R.drawable.ic_banner_phone_cooler_2, "Cool down in second"));
        list.add(new MoreGame("Volume Booster", "com.zalletor.volumebooster.soundbooster", R.drawable.ic_more_volume_booster, R.drawable.ic_banner_volume_booster, "Boost your phone volume"));
        list.add(new MoreGame("God of Era", "com.Zonmob.GodofEra", R.drawable.ic_more_godofera, R.drawable.ic_banner_sample3, "Epic Heroes War"));
        list.add(new MoreGame("Block Puzzle Jewel", "com.ziky.blockpuzzle.jewel.blockblack.blockgame", R.drawable.ic_more_blockpuzzle, R.drawable.ic_banner_block_classic, "Jelly Jam Mania 1010"));
        list.add(new MoreGame("Dragon boy", "com.dragonboy.fighter", R.drawable.ic_more_dragon_boy, R.drawable.ic_banner_dragon_boy, "Dragon boy fighter game"));
        list.add(new MoreGame("Cup on head", "com.zikysoft.cuponheadrun", R.drawable.ic_more_cuphead, R.drawable.ic_banner_cuphead, "Running game"));
        list.add(new MoreGame("Antivirus", "com.zalletor.antivirus.viruscleaner.phonesecurity.booster", R.drawable.ic_more_antivirus, R.drawable.ic_banner_antivirus, "Scan virus"));
        list.add(new MoreGame("Happy Fruit Splash", "com.ziky.fruitsplash.match3", R.drawable.ic_more_noihoaqua, R.drawable.ic_banner_sample1, "Draw to win"));
        list.add(new MoreGame("Fidget Spinner", "com.fidgetspinner.figet.spinnyfidget.figetspinner.fingerspinner.spinnerhandfinger", R.drawable.ic_more_fidget_spinner, R.drawable.ic_banner_fidget_spinner, "Best Stress Relief Toy"));
        list.add(new MoreGame("Block Puzzle Classic", "com.ziky.blockpuzzle.jewel.blockgame.classic", R.drawable.ic_more_block_classic, R.drawable.ic_banner_block_classic, "Classic casual puzzle game"));
        list.add(new MoreGame("Mp3 Media Player", "com.zalletor.musicplayer", R.drawable.ic_more_music_player, R.drawable.ic_banner_mp3_player, "Volume Booster & Equalizer"));
        list.add(new MoreGame("Fidget Spinner X", "com.zalletor.fidgetspinner", R.drawable.ic_more_spinner_new, R.drawable.ic_banner_fidget_spinner, "Relaxing game for Chirstmas"));
        list.add(new MoreGame("Wifi Hotspot", "com.zalletor.wifihotspot", R.drawable.ic_more_wifi_hotspot, R.drawable.ic_banner_wifi_hotspot, "Connectify me FREE"));
        list.add(new MoreGame("Egg Shooting", "com.eggshoot.bubbleshoot", R.drawable.ic_more_egg_shooting, R.drawable.ic_banner_egg_shooting, "Dinosaur egg shooting"));
        list.add(new MoreGame("Smart Cleaner", "com.zalletor.smartcleaner.cleanermaster", R.drawable.ic_more_smart_cleaner, R.drawable.ic_banner_smart_cleaner, "Clean up your phone"));
        // The fifteen entries are added after setAdapter, so this single refresh makes them
        // appear.
        adapter.notifyDataSetChanged();
    }

    private void initNativeAds() {
        // The flag is read here and again inside the failure listeners. A config change between
        // those reads changes the fallback path.
        if (RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
            initNativeRa();
        } else {
            initNativeGg();
        }
    }

    private void initNativeRa() {
        // Posting defers building the ad view to a later turn of the UI thread's message queue, so
        // onCreate finishes first.
        llNative.post(new Runnable() {
            @Override
            public void run() {
                final PublisherAdView mPublisherAdViewNative = new PublisherAdView(MoreAppsActivity.this);
                // FLUID lets the ad fill the container's width and size its height to its content.
                mPublisherAdViewNative.setAdSizes(AdSize.FLUID);
                mPublisherAdViewNative.setAdUnitId(getString(R.string.ra_native_small));
                mPublisherAdViewNative.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Clearing first keeps at most one ad in the container, replacing anything
                        // shown before.
                        llNative.removeAllViews();
                        llNative.addView(mPublisherAdViewNative);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // With the flag false, this source was already the fallback, so nothing
                        // more is tried and the container stays as it was.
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
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.gg_native_small));
        // One AdLoader accepts both formats, and only the listener for the format actually
        // returned runs.
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // Show the app install ad.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                        .inflate(R.layout.native_gg_ad_app_install_small, null);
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
                        .inflate(R.layout.native_gg_ad_content_small, null);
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

        // This listener only handles failure. A successful load is handled by the two format
        // listeners above.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Mirror of the check in initNativeRa: the flag false means this source went
                // first, so the other one is tried once.
                if (!RemoteConfigs.getInstance().getConfig().getBoolean(RemoteKey.RICH_ADS_FIRST)) {
                    initNativeRa();
                }
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate reports this id. Finishing returns to whatever
            // screen is below.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
