/*
 * Runs the boost screen against a fake device from Device. Before each test, storage is mounted,
 * write permission is granted and two apps are installed; after each test, the fake processes are
 * stopped. The first test starts processes, opens the screen with a percent extra, and waits for
 * the freed memory and cache figures. It then checks which processes died and which cache was
 * deleted, followed by the result screen and its links. The second test checks the percent shown
 * when the extra is missing.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.RateDialogs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AppProcesses.class)
public class BoostActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seedDevice() throws Exception {
        // Frame callbacks are paused before any screen is built, so the screen advances only as
        // the test advances the looper.
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Device.seedOwnPackageStats();
        // The game's 3000 and 2000 sum to the 5000 bytes shown as "5.0 kB" of cache; System UI
        // adds none.
        Device.install("com.example.game", "Game", 3000, 2000);
        Device.install("com.android.systemui", "System UI", 0, 0);
    }

    @After
    public void stopProcesses() {
        // Runs after every test, failed or not.
        Device.stopAppProcesses();
    }

    @Test
    public void killsBackgroundAppsCleansCachesAndShowsTheResult() throws Exception {
        // Only the game's process is freed: 2048 × 1024 is 2,097,152 bytes, the "2.1 MB" expected
        // below.
        int game = Device.startAppProcess("com.example.game", 2048);
        int kept = Device.startAppProcess("com.android.systemui", 4096);
        int own = Device.startAppProcess("com.zalletor.ramoptimizer.booster", 1024);
        File gameCache = Device.externalCache("com.example.game");

        Intent intent = new Intent(app, BoostActivity.class).putExtra(BoostActivity.KEY_BOOST_PERCENT, 42);
        final BoostActivity boost = Robolectric.buildActivity(BoostActivity.class, intent).setup().get();

        Device.runUntil(() -> boost.findViewById(R.id.text_memory).getVisibility() == View.VISIBLE
                && boost.findViewById(R.id.text_cache).getVisibility() == View.VISIBLE);
        assertEquals("2.1 MB", text(boost, R.id.text_memory));
        assertEquals("5.0 kB", text(boost, R.id.text_cache));
        assertTrue(ShadowProcess.wasKilled(game));
        // The screen must spare both the System UI process and the third one.
        assertFalse(ShadowProcess.wasKilled(kept) || ShadowProcess.wasKilled(own));
        assertEquals(Collections.singleton("com.example.game"), Device.AppProcesses.KILLED_PACKAGES);

        // complete_text may not exist until the result layout appears, hence the null check before
        // reading it.
        Device.runUntil(() -> boost.findViewById(R.id.complete_text) != null
                && text(boost, R.id.complete_text).equals("Device boosted"));
        assertEquals("42%", text(boost, R.id.tvBoostPercent));
        // The game's cache may be deleted after the result shows, so its removal is waited for,
        // not asserted at once.
        Device.runUntil(() -> !gameCache.exists());

        boost.findViewById(R.id.llBatterySaver).performClick();
        assertEquals("market://details?id=com.zalletor.batterysaver.batterydoctor.phonecooler",
                shadowOf(boost).getNextStartedActivity().getDataString());
        // The rate icon only has to bring up a dialog with stars.
        boost.findViewById(R.id.ivRate).performClick();
        assertNotNull(RateDialogs.latestStars());
    }

    @Test
    public void withoutThePercentExtraTheResultShowsFiftyPercent() throws Exception {
        // Without the extra, the screen falls back to 50%.
        final BoostActivity boost = Robolectric.buildActivity(BoostActivity.class).setup().get();
        Device.runUntil(() -> boost.findViewById(R.id.complete_text) != null
                && text(boost, R.id.complete_text).equals("Device boosted"));
        assertEquals("50%", text(boost, R.id.tvBoostPercent));
    }
}
