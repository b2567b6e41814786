/*
 * Exercises the main screen's controls. openWithPermissions grants the two permissions the screen
 * asks for, so no explanation dialog appears. click taps a view and returns the intent it started,
 * and component reads that intent's target class. The tests cover navigation, the permission
 * explanation, the purchase flag and the rating prompt on back, with MySettings holding the
 * counters they share.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.PopupMenu;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.RateDialogs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openWithPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the tap started nothing; component then throws.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String component(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void eachControlOpensItsScreenAppOrDialog() {
        MainActivity main = openWithPermissions();
        // With both permissions granted, no dialog has been shown at start.
        assertNull(ShadowDialog.getLatestDialog());

        Intent boost = click(main, R.id.ivBoost);
        assertEquals(BoostActivity.class.getName(), component(boost));
        int percent = boost.getIntExtra(BoostActivity.KEY_BOOST_PERCENT, -1);
        // The percent handed to the boost screen varies from 20 to 59, so only its range is
        // checked.
        assertTrue(percent >= 20 && percent < 60);
        assertEquals(JunkCleanerActivity.class.getName(), component(click(main, R.id.vJunkCleaner)));
        assertEquals(MemoryBoosterActivity.class.getName(), component(click(main, R.id.vMemoryBooster)));
        assertEquals(GameActivity.class.getName(), component(click(main, R.id.ivMoreGame)));

        int[] tiles = {R.id.vVolume, R.id.vPhoneCooler, R.id.vVirusScanner, R.id.vBatterySaver,
                R.id.vPrivatePhotos, R.id.vCallBlock};
        // Kept in the same order as tiles: index i of one array belongs with index i of the other.
        String[] packages = {"com.zalletor.volumebooster.soundbooster",
                "com.zalletor.smartcooler.phonecooler.cpucooler.master",
                "com.zalletor.antivirus.viruscleaner.phonesecurity.booster",
                "com.zalletor.batterysaver.batterydoctor.phonecooler",
                "com.zalletor.phonesecurity.applock", "com.zalletor.callblocker.blacklist"};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals("market://details?id=" + packages[i], click(main, tiles[i]).getDataString());
        }

        main.findViewById(R.id.ivStar).performClick();
        // The star icon only has to bring up a dialog with stars.
        assertNotNull(RateDialogs.latestStars());

        String[] screens = {DeviceInfoActivity.class.getName(), MoreAppsActivity.class.getName(),
                AboutActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            // A fresh popup is opened each round and the latest one is used, so menu item i must
            // open screens[i].
            main.findViewById(R.id.ivMenu).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            // performIdentifierAction returns true only when the item's action was handled.
            assertTrue(menu.getMenu().performIdentifierAction(menu.getMenu().getItem(i).getItemId(), 0));
            assertEquals(screens[i], component(shadowOf(main).getNextStartedActivity()));
        }
    }

    @Test
    public void missingPermissionsAreExplainedThenAskedFor() {
        // No permissions are granted here, so the screen opens with the explanation dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog explain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work the click posted finish before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Both permissions are asked for in one request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void adsAreRemovedOnlyByACompletedPurchase() {
        MainActivity main = openWithPermissions();
        // Idling lets work posted while the screen started finish before the click.
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.ivRemoveAds).performClick();
        // No purchase completes here: the failure toast shows and the flag stays off.
        assertEquals("The purchase could not be completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(MySettings.isRemoveAds(app));

        // Only the product id "remove_ads" sets the flag; the details argument is null in both
        // calls.
        main.onProductPurchased("another_product", null);
        assertFalse(MySettings.isRemoveAds(app));
        main.onProductPurchased("remove_ads", null);
        assertTrue(MySettings.isRemoveAds(app));
    }

    @Test
    public void backAsksForARatingFromTheSecondOpeningUntilRated() {
        // setCountOpenApp adds one opening, as the splash does; after a single opening, back
        // closes the screen.
        MySettings.setCountOpenApp(app);
        MainActivity first = openWithPermissions();
        first.onBackPressed();
        assertTrue(first.isFinishing());

        // On the second opening, back shows the rate dialog instead of finishing.
        MySettings.setCountOpenApp(app);
        MainActivity second = openWithPermissions();
        second.onBackPressed();
        assertFalse(second.isFinishing());
        RateDialogs.choose(5);
        assertTrue(MySettings.isClickRate(app));

        // Once rated, back finishes again.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
