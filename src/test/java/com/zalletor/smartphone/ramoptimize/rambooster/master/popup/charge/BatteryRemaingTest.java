/*
 * Fixes the "XhYm" output of BatteryRemaing.getBatteryRemaining for chosen capacity, level,
 * network flag and running-app count, and checks LockUtil.isShowLock's two-hour gate. At full
 * level with no network flag, a capacity under 2000 gives 8h0m, 2000 gives 12h0m, and 3300 gives
 * 15h0m, while the flag brings 3300 down to 13h0m. On a 2500 battery, 5, 20 and 30 apps give
 * 11h50m, 11h15m and 11h0m. Four apps on a 1999 battery still give the full 8h0m.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen.LockUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryRemaingTest {

    @Test
    public void capacityTiersLessNetworkAndRunningAppDeductions() {
        assertEquals("8h0m", BatteryRemaing.getBatteryRemaining(1999, 100, false, 4));
        assertEquals("12h0m", BatteryRemaing.getBatteryRemaining(2000, 100, false, 0));
        assertEquals("15h0m", BatteryRemaing.getBatteryRemaining(3300, 100, false, 0));
        assertEquals("13h0m", BatteryRemaing.getBatteryRemaining(3300, 100, true, 0));
        assertEquals("11h50m", BatteryRemaing.getBatteryRemaining(2500, 100, false, 5));
        // Half level, the network flag and 12 apps together bring a 2500 battery down to 4h45m.
        assertEquals("4h45m", BatteryRemaing.getBatteryRemaining(2500, 50, true, 12));
        assertEquals("11h15m", BatteryRemaing.getBatteryRemaining(2500, 100, false, 20));
        assertEquals("11h0m", BatteryRemaing.getBatteryRemaining(2500, 100, false, 30));
    }

    @Test
    public void lockScreenShowsTwoHoursAfterTheFirstCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // LockUtil keeps its start stamp under KEY_IS_LOCK in these preferences.
        SharedPreferences stamps = app.getSharedPreferences("ram.booster.saving.lock.screen", 0);
        // The first call records the start stamp and returns false.
        assertFalse(LockUtil.isShowLock(app));
        long first = stamps.getLong("KEY_IS_LOCK", 0);
        // One minute short of two hours stays closed; exactly two hours, on the next edit, opens,
        // so the bound is inclusive.
        stamps.edit().putLong("KEY_IS_LOCK", first - 2 * 60 * 60 * 1000 + 60_000).commit();
        assertFalse(LockUtil.isShowLock(app));
        stamps.edit().putLong("KEY_IS_LOCK", first - 2 * 60 * 60 * 1000).commit();
        assertTrue(LockUtil.isShowLock(app));
    }
}
