/*
 * Binds the layout's views, sends every tap through one onClick switch, and keeps one
 * BillingProcessor from onCreate to onDestroy. The RAM figure is read only in onCreate, so it
 * shows the value at creation until the activity is recreated. A purchase starts from the
 * remove-ads tap, and the billing library reports back through onActivityResult into
 * onProductPurchased or onBillingError. The rating dialog and the back key share the rate flag
 * stored in MySettings.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.blogspot.hu2di.myrate.MyRate;
import com.blogspot.hu2di.myrate.RateListener;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.Utils;

/**
 * Home screen: RAM in use, the boost button, the cleaning tools, the companion apps, the menu,
 * rating and the remove-ads purchase.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        BillingProcessor.IBillingHandler {

    /**
     * Product id of the one-time purchase that removes the ads.
     */
    private static final String PRODUCT_REMOVE_ADS = "remove_ads";
    private static final int REQUEST_PERMISSIONS = 1;

    @BindView(R.id.ivMoreGame)
    ImageView ivMoreGame;
    @BindView(R.id.ivStar)
    ImageView ivStar;
    @BindView(R.id.ivRemoveAds)
    ImageView ivRemoveAds;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.ivBoost)
    ImageView ivBoost;
    @BindView(R.id.tvRAM)
    TextView tvRAM;
    @BindView(R.id.pbRAM)
    ProgressBar pbRAM;
    @BindView(R.id.vJunkCleaner)
    View vJunk;
    @BindView(R.id.vMemoryBooster)
    View vMemory;
    @BindView(R.id.vCallBlock)
    View vCallBlock;
    @BindView(R.id.vPrivatePhotos)
    View vPrivatePhotos;
    @BindView(R.id.vVolume)
    View vVolume;
    @BindView(R.id.vPhoneCooler)
    View vPhoneCooler;
    @BindView(R.id.vVirusScanner)
    View vVirusScanner;
    @BindView(R.id.vBatterySaver)
    View vBatterySaver;

    /**
     * Created in onCreate and released in onDestroy. onClick and onActivityResult use it in
     * between.
     */
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because binding looks up the @BindView ids in the layout
        // that was just set.
        ButterKnife.bind(this);

        // All these views share this activity as their listener, and onClick tells them apart by
        // id. A view added here needs a matching case there, or its taps fall to the default case.
        View[] clickable = {ivMoreGame, ivStar, ivRemoveAds, ivMenu, ivBoost, vJunk, vMemory,
                vCallBlock, vPrivatePhotos, vVolume, vPhoneCooler, vVirusScanner, vBatterySaver};
        for (View view : clickable) {
            view.setOnClickListener(this);
        }
        // The third argument makes this activity the receiver of the purchase and error callbacks
        // below.
        billingProcessor = new BillingProcessor(this, null, this);

        // Both run on every creation, including recreation after rotation, so the permission
        // explanation can appear again while a permission is still missing.
        showRamUsed();
        checkPermissions();
    }

    /**
     * Same figures as the device info screen: used RAM is everything the system does not report
     * as available.
     */
    private void showRamUsed() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        long usedSize = memoryInfo.totalMem - memoryInfo.availMem;
        // The float divisor matters, because long division of used by total would give 0 for
        // anything short of full. Example: total 4,000,000,000 and available 1,000,000,000 bytes
        // give 3,000,000,000 used, a ratio of 0.75 and progress 75. The int cast truncates, so
        // 75.9 shows as 75.
        pbRAM.setProgress((int) ((usedSize / (float) memoryInfo.totalMem) * 100));
        String used = Formatter.formatShortFileSize(this, usedSize);
        String total = Formatter.formatShortFileSize(this, memoryInfo.totalMem);
        tvRAM.setText(used + "/" + total);
    }

    /**
     * Junk cleaning needs storage and the device info needs phone state. When either is missing,
     * the reason is explained first and its OK asks for both.
     */
    private void checkPermissions() {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (!Utils.hasPermission(this, permissions[0]) || !Utils.hasPermission(this, permissions[1])) {
            Utils.getInstance().showPermissionExplain(this, getString(R.string.permission_explain),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, permissions,
                                    REQUEST_PERMISSIONS);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBoost:
                Intent boost = new Intent(this, BoostActivity.class);
                // The percentage is chosen here by Utils.getBoostPercent and passed as an extra,
                // so BoostActivity receives whatever this call returns.
                boost.putExtra(BoostActivity.KEY_BOOST_PERCENT, Utils.getBoostPercent());
                startActivity(boost);
                break;
            case R.id.vJunkCleaner:
                startActivity(new Intent(this, JunkCleanerActivity.class));
                break;
            case R.id.vMemoryBooster:
                startActivity(new Intent(this, MemoryBoosterActivity.class));
                break;
            case R.id.vVolume:
                // All the companion-app tiles go through AppManager.onClickApp with a package
                // constant. Private photos takes its constant from PopupApp instead of AppManager.
                AppManager.onClickApp(this, AppManager.VOLUME_BOOSTER);
                break;
            case R.id.vPhoneCooler:
                AppManager.onClickApp(this, AppManager.PHONE_COOLER);
                break;
            case R.id.vVirusScanner:
                AppManager.onClickApp(this, AppManager.VIRUS_SCANNER);
                break;
            case R.id.vBatterySaver:
                AppManager.onClickApp(this, AppManager.BATTERY_PACKAGE);
                break;
            case R.id.vPrivatePhotos:
                AppManager.onClickApp(this, PopupApp.APP_LOCK_PACKAGE);
                break;
            case R.id.vCallBlock:
                AppManager.onClickApp(this, AppManager.CALL_BLOCKER);
                break;
            case R.id.ivMoreGame:
                startActivity(new Intent(this, GameActivity.class));
                break;
            case R.id.ivStar:
                dialogRate();
                break;
            case R.id.ivMenu:
                showMenu();
                break;
            case R.id.ivRemoveAds:
                // When purchase returns false, the refusal toast shows at once. Otherwise nothing
                // more happens here, and the ads setting changes only when onProductPurchased is
                // called later.
                if (!billingProcessor.purchase(this, PRODUCT_REMOVE_ADS)) {
                    showPurchaseRefused();
                }
                break;
            default:
                break;
        }
    }

    private void showMenu() {
        PopupMenu popupMenu = new PopupMenu(this, ivMenu);
        // The string resource ids double as item ids, so the listener can switch on the same
        // constants. The third argument sets the display order and the fourth is the title.
        popupMenu.getMenu().add(0, R.string.device_info, 0, R.string.device_info);
        popupMenu.getMenu().add(0, R.string.more_apps, 1, R.string.more_apps);
        popupMenu.getMenu().add(0, R.string.about, 2, R.string.about);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.string.device_info:
                        startActivity(new Intent(MainActivity.this, DeviceInfoActivity.class));
                        return true;
                    case R.string.more_apps:
                        startActivity(new Intent(MainActivity.this, MoreAppsActivity.class));
                        return true;
                    case R.string.about:
                        startActivity(new Intent(MainActivity.this, AboutActivity.class));
                        return true;
                    // Returning false for an unknown id leaves the click unhandled.
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * Only a completed purchase removes the ads.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Any other product id is ignored, so buying anything else never changes the ads setting.
        if (PRODUCT_REMOVE_ADS.equals(productId)) {
            MySettings.setRemoveAds(this, true);
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Every billing error, whatever its code, shows the same toast and leaves the ads setting
        // unchanged.
        showPurchaseRefused();
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }

    private void showPurchaseRefused() {
        Toast.makeText(this, "The purchase could not be completed.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library takes the results of its own purchase screen. Only results it does
        // not claim reach the default handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection opened in onCreate before the activity's own teardown runs.
        billingProcessor.release();
        super.onDestroy();
    }

    /**
     * Until the user has rated, leaving from the second opening on asks for a rating instead.
     */
    @Override
    public void onBackPressed() {
        // The count is raised by SplashActivity before this screen starts. While this condition
        // holds, back never closes the screen, and each press shows the dialog again until some
        // choice records the rate click.
        if (!MySettings.isClickRate(this) && MySettings.getCountOpenApp(this) > 1) {
            dialogRate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Same rules as the other screens: one to three stars send feedback email, four or five open
     * the store, and every choice records the rate click.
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
                // The store page opened is this app's own, taken from getPackageName.
                AppManager.callPlayStore(MainActivity.this, getPackageName());
                MySettings.setClickRate(MainActivity.this, true);
            }

            @Override
            public void fiveStars() {
                AppManager.callPlayStore(MainActivity.this, getPackageName());
                MySettings.setClickRate(MainActivity.this, true);
            }
        }, R.mipmap.ic_launcher).show();
    }

    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // message/rfc822 narrows the chooser to apps that handle email.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Ram Booster Feedback");
        i.putExtra(Intent.EXTRA_TEXT, "Dear Example Team,");
        try {
            // If nothing can take the chooser intent, the catch shows a toast instead of letting
            // the exception propagate.
            startActivity(Intent.createChooser(i, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        // Runs after the try block, so the rate click is recorded even when no email app was
        // found.
        MySettings.setClickRate(this, true);
    }
}
