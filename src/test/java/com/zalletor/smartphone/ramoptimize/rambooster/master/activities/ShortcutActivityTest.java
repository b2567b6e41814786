/*
 * Checks that the launcher entry labelled "Quick Boost" resolves to ShortcutActivity, and that
 * opening it stops only an ordinary background app before showing its result view. The test starts
 * processes through Device, pauses frame callbacks, launches the activity, then polls until the
 * dropped view is visible. The @After hook stops every started process so the next test begins
 * with an empty process list.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AppProcesses.class)
public class ShortcutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This runs after every test, pass or fail, so processes started here never leak into another
     * test's process list.
     */
    @After
    public void stopProcesses() {
        Device.stopAppProcesses();
    }

    @Test
    public void shortcutStopsBackgroundAppsThenShowsTheResult() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The |= keeps listed true once any resolved entry matches both the class name and the
        // label, so the order of launcher entries does not matter.
        boolean listed = false;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            listed |= entry.activityInfo.name.equals(ShortcutActivity.class.getName())
                    && entry.loadLabel(app.getPackageManager()).toString().equals("Quick Boost");
        }
        assertTrue(listed);

        Device.startAppProcess("com.example.game", 2048);
        // The system UI process and the app's own process run alongside the game so that the last
        // assertion proves both are spared and only the game is killed.
        Device.startAppProcess("com.android.systemui", 4096);
        Device.startAppProcess(app.getPackageName(), 1024);
        // Frame callbacks are paused before the activity is built, so animation frames do not run
        // by themselves during setup.
        ShadowChoreographer.setPaused(true);
        final ShortcutActivity shortcut = Robolectric.buildActivity(ShortcutActivity.class).setup().get();

        Device.runUntil(() -> shortcut.findViewById(R.id.vDropped).getVisibility() == View.VISIBLE);
        // Once the dropped view is visible the cooling view must be gone, so the two states never
        // show together.
        assertEquals(View.GONE, shortcut.findViewById(R.id.vCooling).getVisibility());
        assertEquals(Collections.singleton("com.example.game"), Device.AppProcesses.KILLED_PACKAGES);
    }
}
