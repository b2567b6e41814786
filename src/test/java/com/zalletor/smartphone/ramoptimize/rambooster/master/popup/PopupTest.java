/*
 * Drives the popup flow end to end. A boot broadcast must start PopupService, and with the service
 * running, each trigger broadcast should start PopupActivity with a card number in KEY_POP_UP. The
 * gates live in "ram.popup.SETTINGS"; setting their stamps to 1 opens them, after which each card
 * opens only once. The cooler card is withheld while PopupApp.PHONE_PACKAGE is installed.
 * Screen-on time is checked by the service on the main looper, and once the service is destroyed
 * no further broadcast follows. Card 4 shows the battery text and its button opens the store page,
 * while an unknown card finishes at once.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records started activities, started services and sent broadcasts, and every
     * assertion reads from it.
     */
    private ShadowApplication shadowApp;
    private ServiceController<PopupService> service;

    @Before
    public void bootTheDevice() {
        shadowApp = shadowOf(app);
        // The broadcast is only delivered when the main looper idles, so the started service is
        // read after the idle.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowApp.getNextStartedService();
        assertEquals(PopupService.class.getName(), service.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, so the service handles the boot intent
        // as its first start.
        this.service = Robolectric.buildService(PopupService.class, service).create().startCommand(0, 1);
    }

    /** The popups wait half an hour after their first check; here that was long ago. */
    private void openTheGates() {
        app.getSharedPreferences("ram.popup.SETTINGS", 0).edit()
                .putLong("KEY_IS_SHOW_POPUP", 1).putLong("KEY_POPUP_BATTERY", 1).commit();
    }

    /**
     * This returns the KEY_POP_UP extra of the next started activity, -1 if the extra is absent,
     * or null if nothing started. getNextStartedActivity removes the intent from the queue, so
     * later calls see only new starts.
     */
    private Integer broadcastAndReadCard(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowApp.getNextStartedActivity();
        return started == null ? null : started.getIntExtra(PopupActivity.KEY_POP_UP, -1);
    }

    @Test
    public void eachBroadcastOpensItsCardOnceWhileTheGatesAreOpen() {
        // Robolectric registers the manifest's receivers for their actions alone, so the package
        // broadcasts are sent here without the package: data that the system adds.
        Intent[] broadcasts = {new Intent("COOLER_FILTER"), new Intent(Intent.ACTION_USER_PRESENT),
                new Intent(Intent.ACTION_PACKAGE_ADDED), new Intent(Intent.ACTION_PACKAGE_REPLACED),
                new Intent(Intent.ACTION_BATTERY_CHANGED)};
        // With fresh stamps every gate is closed, so no broadcast starts a card.
        for (Intent broadcast : broadcasts) {
            assertNull(broadcastAndReadCard(broadcast));
        }

        openTheGates();
        // The card number equals the array index: COOLER_FILTER 0, user present 1, package added
        // 2, package replaced 3, battery changed 4. Sending the same broadcast again right away
        // starts nothing.
        for (int card = 0; card < broadcasts.length; card++) {
            assertEquals(Integer.valueOf(card), broadcastAndReadCard(broadcasts[card]));
            assertNull(broadcastAndReadCard(broadcasts[card]));
        }
    }

    @Test
    public void noCoolerPopupWhileTheCoolerAppIsInstalled() {
        openTheGates();
        PackageInfo cooler = new PackageInfo();
        cooler.packageName = PopupApp.PHONE_PACKAGE;
        // Installing a package named PopupApp.PHONE_PACKAGE is what blocks both broadcasts below.
        shadowOf(app.getPackageManager()).installPackage(cooler);

        assertNull(broadcastAndReadCard(new Intent("COOLER_FILTER")));
        assertNull(broadcastAndReadCard(new Intent(Intent.ACTION_USER_PRESENT)));
    }

    @Test
    public void halfAnHourOfScreenOnBringsTheCoolerCard() {
        openTheGates();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Fifteen seconds of looper time lets the service record a screen-on stamp, which must be
        // within a minute of now. No card starts yet because the stamp is fresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        SharedPreferences settings = app.getSharedPreferences("ram.popup.SETTINGS", 0);
        long screenOn = settings.getLong("KEY_LAST_SCREEN_ON", 0);
        assertTrue(System.currentTimeMillis() - screenOn < 60_000);
        assertNull(shadowApp.getNextStartedActivity());

        // The screen has been on for 31 minutes when the service looks next.
        settings.edit().putLong("KEY_LAST_SCREEN_ON", screenOn - 31 * 60_000).commit();
        // The next check, after another 15 seconds, sees 31 minutes of screen-on time and starts
        // card 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(0, shadowApp.getNextStartedActivity().getIntExtra(PopupActivity.KEY_POP_UP, -1));

        // Once the service is destroyed, nothing looks at the screen any more.
        openTheGates();
        service.destroy();
        // Broadcasts are cleared first, so any intent found after the next 15 seconds could only
        // come from a check that outlived the service.
        shadowApp.clearBroadcastIntents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(shadowApp.getBroadcastIntents().isEmpty());
    }

    @Test
    public void aCardButtonOpensItsAppAndAnUnknownCardCloses() {
        // Card 4 is the battery card: its text is pop_up_battery_des and its button points at
        // PopupApp.BATTERY_PACKAGE.
        Intent ram = new Intent(app, PopupActivity.class).putExtra(PopupActivity.KEY_POP_UP, 4);
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, ram).setup().get();
        assertEquals(app.getString(R.string.pop_up_battery_des),
                ((TextView) popup.findViewById(R.id.tvDes)).getText().toString());
        popup.findViewById(R.id.btnAction).performClick();
        assertEquals("market://details?id=" + PopupApp.BATTERY_PACKAGE,
                shadowOf(popup).getNextStartedActivity().getDataString());

        // 7 matches no card, so the activity finishes during setup.
        Intent unknown = new Intent(app, PopupActivity.class).putExtra(PopupActivity.KEY_POP_UP, 7);
        assertTrue(Robolectric.buildActivity(PopupActivity.class, unknown).setup().get().isFinishing());
    }
}
