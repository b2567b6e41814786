/*
 * Checks that PopupService, once created, answers power-connected by starting ChargeActivity and
 * screen-off by starting ScreenLockActivity. It does so only after LockUtil's two-hour gate has
 * opened and while TURN_ON_LOCK_CHARGE is true. The charge screen is fed sticky
 * ACTION_BATTERY_CHANGED broadcasts, and the tests read its percent, remaining time and how many
 * of its five segments show their lit drawable. Both screens open on pager page 1 and finish when
 * moved to page 0. Frame callbacks are paused in @Before, and @After sets the flag back to true
 * because the remote-config defaults outlive a test.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupService;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen.ScreenLockActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChargeAndLockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startTheService() {
        ShadowChoreographer.setPaused(true);
        Robolectric.buildService(PopupService.class).create();
    }

    @After
    public void turnTheFlagBackOn() {
        RemoteConfigs.getInstance().getConfig().setDefaults(
                Collections.<String, Object>singletonMap(RemoteKey.TURN_ON_LOCK_CHARGE, true));
    }

    /** LockUtil's first check was over two hours ago. */
    private void openTheGate() {
        // A stamp of 1 makes LockUtil's first check look long past, which opens the two-hour gate.
        app.getSharedPreferences("ram.booster.saving.lock.screen", 0).edit().putLong("KEY_IS_LOCK", 1).commit();
    }

    /**
     * This sends the action, lets the receiver run on the main looper, and returns the next
     * started activity or null.
     */
    private Intent broadcastAndReadStarted(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * 100 ms of main-looper time lets posted view updates run before the next reads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The broadcast is sticky so a receiver registered later still gets the latest level. With a
     * scale of 100, the level reads as a percent.
     */
    private void battery(int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
    }

    /**
     * A segment counts only when its drawable was created from the lit resource at the same index,
     * so an unlit or misplaced drawable adds nothing.
     */
    private static int litSegments(Activity activity) {
        int[] segments = {R.id.imgProcess_1, R.id.imgProcess_2, R.id.imgProcess_3, R.id.imgProcess_4, R.id.imgProcess_5};
        int[] lit = {R.drawable.ic_charge_a1, R.drawable.ic_charge_a2, R.drawable.ic_charge_a3,
                R.drawable.ic_charge_a4, R.drawable.ic_charge_a5};
        int count = 0;
        for (int i = 0; i < segments.length; i++) {
            ImageView segment = activity.findViewById(segments[i]);
            count += shadowOf(segment.getDrawable()).getCreatedFromResId() == lit[i] ? 1 : 0;
        }
        return count;
    }

    @Test
    public void chargingOpensTheChargeScreenWithTheBattery() {
        // The level is set before the screen starts so the sticky intent already holds 45 when the
        // screen is created; at 45% three segments are lit.
        battery(45);
        openTheGate();
        Intent started = broadcastAndReadStarted(Intent.ACTION_POWER_CONNECTED);
        assertEquals(ChargeActivity.class.getName(), started.getComponent().getClassName());
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, started).setup().get();
        idle();

        ViewPager pager = charge.findViewById(R.id.viewPagerCharge);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(text(charge, R.id.tvTimeUnlockScreen).matches("\\d\\d:\\d\\d"));
        assertTrue(text(charge, R.id.tvDateUnlockScreen).matches(".+ \\d\\d/\\d\\d"));
        assertEquals("45%", text(charge, R.id.tvPercentBatterUnlockScreen));
        assertEquals(3, litSegments(charge));
        assertTrue(text(charge, R.id.tvTimeRemainUnlockScreen).matches("\\d+h\\d+m remaining"));

        // Level to lit segments: 3 gives 0, 10 gives 1, 39 gives 2, 84 gives 4, and 85 gives 5, so
        // 85 is the first level that lights all five.
        int[][] levelAndLit = {{3, 0}, {10, 1}, {39, 2}, {84, 4}, {85, 5}};
        for (int[] pair : levelAndLit) {
            battery(pair[0]);
            assertEquals(pair[1], litSegments(charge));
        }

        // Back does not close the charge screen; only moving the pager to page 0 finishes it.
        charge.onBackPressed();
        assertFalse(charge.isFinishing());
        pager.setCurrentItem(0);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void screenOffOpensTheLockScreen() throws Exception {
        openTheGate();
        Intent started = broadcastAndReadStarted(Intent.ACTION_SCREEN_OFF);
        assertEquals(ScreenLockActivity.class.getName(), started.getComponent().getClassName());
        final ScreenLockActivity lock = Robolectric.buildActivity(ScreenLockActivity.class, started).setup().get();
        idle();

        ViewPager pager = lock.findViewById(R.id.viewPagerLockScreen);
        assertEquals(1, pager.getCurrentItem());
        // The clock text is polled with Device.runUntil instead of being read at once, so the
        // check does not depend on when the first update lands.
        Device.runUntil(() -> text(lock, R.id.tvTimeLockScreen).matches("\\d\\d:\\d\\d"));
        assertTrue(text(lock, R.id.tvDateLockScreen).matches(".+ \\d\\d/\\d\\d"));
        pager.setCurrentItem(0);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void nothingOpensBeforeTheGateOrWithTheFlagOff() {
        // With no stamp stored, the gate is closed and neither action starts a screen.
        assertNull(broadcastAndReadStarted(Intent.ACTION_POWER_CONNECTED));
        assertNull(broadcastAndReadStarted(Intent.ACTION_SCREEN_OFF));

        openTheGate();
        // The gate is open here, so turning the flag off shows that the flag alone blocks both
        // screens.
        RemoteConfigs.getInstance().getConfig().setDefaults(
                Collections.<String, Object>singletonMap(RemoteKey.TURN_ON_LOCK_CHARGE, false));
        assertNull(broadcastAndReadStarted(Intent.ACTION_POWER_CONNECTED));
        assertNull(broadcastAndReadStarted(Intent.ACTION_SCREEN_OFF));
    }
}
