/*
 * Feeds fixed figures to the memory, storage and phone services, opens the device info screen, and
 * checks each text and progress bar against them. The CPU text is then cleared and watched while
 * it refills twice, which shows that readings repeat. After the screen is destroyed, the text is
 * cleared once more and must stay empty.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

    @Test
    public void showsTheDeviceAndItsMemoryWithALiveCpuFigure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 4_000_000_000L;
        memoryInfo.availMem = 1_000_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Robolectric's 4096-byte blocks, 1000 blocks make 4,096,000 bytes and the 750 not
        // available make 3,072,000, giving "3.1 MB/4.1 MB". Used space is counted from available
        // blocks, not free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 250);
        // 2000 blocks give 8.2 MB and the 1500 not available give 6.1 MB; 1500 of 2000 is the 75
        // expected on pbROM.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 1000, 500);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is granted first; the id set here must come back unchanged in tvImei.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");

        ActivityController<DeviceInfoActivity> screen = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        final DeviceInfoActivity info = screen.get();

        assertEquals(Build.MODEL.toUpperCase(), text(info, R.id.tvPhoneName));
        assertEquals("Android " + Build.VERSION.RELEASE, text(info, R.id.tvVersionOS));
        assertTrue(text(info, R.id.tvResolution).matches("\\d+x\\d+"));
        assertEquals("356938035643809", text(info, R.id.tvImei));
        assertEquals("3.1 MB/4.1 MB", text(info, R.id.tvSDCard));
        assertEquals("3.0 GB/4.0 GB", text(info, R.id.tvRAM));
        // 3 GB used of 4 GB is 75 percent.
        assertEquals(75, ((ProgressBar) info.findViewById(R.id.pbRAM)).getProgress());
        assertEquals("6.1 MB/8.2 MB", text(info, R.id.tvROM));
        assertEquals(75, ((ProgressBar) info.findViewById(R.id.pbROM)).getProgress());

        // Clearing the text before each wait proves that a new reading arrived rather than the
        // first one staying in place.
        for (int reading = 0; reading < 2; reading++) {
            ((TextView) info.findViewById(R.id.tvCPU)).setText("");
            Device.runUntil(() -> text(info, R.id.tvCPU).matches("\\d+%"));
        }

        // Closing the screen stops the readings.
        screen.pause().stop().destroy();
        ((TextView) info.findViewById(R.id.tvCPU)).setText("");
        // A real sleep gives any reader still running time to post, and idling the main looper
        // runs what it posted. An empty text afterwards therefore means no reading came.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(info, R.id.tvCPU));
    }
}
