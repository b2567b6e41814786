/*
 * Checks PopupSettings' timing gates by editing the millisecond stamps it keeps in the
 * "ram.popup.SETTINGS" preferences. The first isPopupRam call records a start stamp under
 * KEY_IS_SHOW_POPUP, and popups stay closed until 30 minutes have passed since then. After
 * putPopupRam, the RAM popup waits five hours while the cooler popup stays open. The battery popup
 * counts its five hours from its own first check, and isScreenOnOver30Mins needs more than 30
 * minutes since saveScreenOnTime.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Time passes here by moving the stored stamps back. */
@RunWith(RobolectricTestRunner.class)
public class PopupSettingsTest {
    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60_000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences stamps = app.getSharedPreferences("ram.popup.SETTINGS", 0);

    /**
     * This subtracts from the stored stamp, which makes it look that much older. A missing key
     * reads as 0 and turns negative. commit writes synchronously, so the next PopupSettings call
     * sees the change.
     */
    private void moveBack(String key, long millis) {
        stamps.edit().putLong(key, stamps.getLong(key, 0) - millis).commit();
    }

    @Test
    public void popupsWaitHalfAnHourAfterTheFirstCheckThenFiveHoursPerKind() {
        assertFalse(PopupSettings.isPopupRam(app));
        // After 29 minutes the gate is still closed; the extra minute below makes exactly 30,
        // which opens it, so the bound is inclusive.
        moveBack("KEY_IS_SHOW_POPUP", 29 * MINUTE);
        assertFalse(PopupSettings.isPopupRam(app));
        moveBack("KEY_IS_SHOW_POPUP", MINUTE);
        assertTrue(PopupSettings.isPopupRam(app));

        PopupSettings.putPopupRam(app);
        assertFalse(PopupSettings.isPopupRam(app));
        assertTrue(PopupSettings.isPopupCooler(app));
        // Moving back five hours plus one minute puts the RAM stamp just past its five-hour wait.
        moveBack("KEY_POPUP_RAM", 5 * 60 * MINUTE + MINUTE);
        assertTrue(PopupSettings.isPopupRam(app));
    }

    @Test
    public void theBatteryPopupCountsItsFiveHoursFromItsFirstCheck() {
        // A start stamp of 1 puts the first check far in the past, so only the battery's own wait
        // is under test.
        stamps.edit().putLong("KEY_IS_SHOW_POPUP", 1).commit();
        assertFalse(PopupSettings.isPopupBattery(app));
        // 4h59m is still closed; adding 2 minutes makes 5h01m, which opens it.
        moveBack("KEY_POPUP_BATTERY", 5 * 60 * MINUTE - MINUTE);
        assertFalse(PopupSettings.isPopupBattery(app));
        moveBack("KEY_POPUP_BATTERY", 2 * MINUTE);
        assertTrue(PopupSettings.isPopupBattery(app));
    }

    @Test
    public void screenOnCountsOnlyAfterMoreThanHalfAnHour() {
        stamps.edit().putLong("KEY_IS_SHOW_POPUP", 1).commit();
        assertFalse(PopupSettings.isScreenOnOver30Mins(app));
        PopupSettings.saveScreenOnTime(app);
        // 29 minutes is not enough; two more make 31, which counts because the rule is strictly
        // more than 30.
        moveBack("KEY_LAST_SCREEN_ON", 29 * MINUTE);
        assertFalse(PopupSettings.isScreenOnOver30Mins(app));
        moveBack("KEY_LAST_SCREEN_ON", 2 * MINUTE);
        assertTrue(PopupSettings.isScreenOnOver30Mins(app));
    }
}
