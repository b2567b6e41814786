/*
 * Checks the memory booster against fake processes from Device.AppProcesses. The screen lists
 * running apps other than System UI with their memory and lets the user tick or untick them. On
 * clear it kills only the ticked processes and then shows the freed amount. Processes are stopped
 * after each test. The second test uses more apps than fit on screen to check that off-screen
 * selections still count toward the freed total.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.row;
import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.text;
import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.tickTheRowsOnScreenThenSelectAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AppProcesses.class)
public class MemoryBoosterActivityTest {

    @After
    public void stopProcesses() {
        Device.stopAppProcesses();
    }

    @Test
    public void listsBackgroundAppsAndStopsOnlyTheCheckedOnes() throws Exception {
        Device.install("com.example.game", "Game", 0, 0);
        Device.install("com.example.music", "Music", 0, 0);
        Device.install("com.android.systemui", "System UI", 0, 0);
        int game = Device.startAppProcess("com.example.game", 2048);
        int music = Device.startAppProcess("com.example.music", 1024);
        // System UI runs too but is never listed, hence two rows.
        Device.startAppProcess("com.android.systemui", 4096);
        ShadowChoreographer.setPaused(true);
        final MemoryBoosterActivity booster = Robolectric.buildActivity(MemoryBoosterActivity.class).setup().get();
        final RecyclerView list = booster.findViewById(R.id.apps_recycler_view);

        Device.runUntil(() -> booster.findViewById(R.id.button_clear_apps).getVisibility() == View.VISIBLE
                && list.getChildCount() == 2);
        // 2048 + 1024 = 3072, and 3072 × 1024 is 3,145,728 bytes, shown as "3.1 MB".
        assertEquals("3.1 MB", text(booster, R.id.text_total_usage));
        assertEquals("3.1 MB", text(booster, R.id.tvMemorySelected));
        // For Game alone, 2048 × 1024 is 2,097,152 bytes, "2.1 MB".
        assertEquals("2.1 MB", ((TextView) row(list, "Game").findViewById(R.id.text_app_usage)).getText().toString());

        row(list, "Music").findViewById(R.id.check_app).performClick();
        assertEquals("2.1 MB", text(booster, R.id.tvMemorySelected));
        // From the Game-only selection, one select-all click clears every tick, and the next click
        // ticks both again.
        booster.findViewById(R.id.check_all_apps).performClick();
        assertEquals("0 B", text(booster, R.id.tvMemorySelected));
        booster.findViewById(R.id.check_all_apps).performClick();
        assertEquals("3.1 MB", text(booster, R.id.tvMemorySelected));
        // The clock is advanced before the next row click so that work posted by the select-all
        // clicks has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Music is unticked again so that only Game is killed.
        row(list, "Music").findViewById(R.id.check_app).performClick();

        booster.findViewById(R.id.button_clear_apps).performClick();
        Device.runUntil(() -> booster.findViewById(R.id.complete_text) != null
                && text(booster, R.id.complete_text).equals("Processes cleaned"));
        assertEquals("2.1 MB", text(booster, R.id.tvBoostPercent));
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(ShadowProcess.wasKilled(game) && !ShadowProcess.wasKilled(music));
        // Only the game's package goes through the kill.
        assertEquals(Collections.singleton("com.example.game"), Device.AppProcesses.KILLED_PACKAGES);
    }

    @Test
    public void theCompletionCountsSelectedAppsThatAreOffScreen() throws Exception {
        for (int app = 0; app < 8; app++) {
            Device.install("com.example.app" + app, "App " + app, 0, 0);
            // Eight processes of 1024 each: 8192 × 1024 is 8,388,608 bytes, "8.4 MB".
            Device.startAppProcess("com.example.app" + app, 1024);
        }
        ShadowChoreographer.setPaused(true);
        final MemoryBoosterActivity booster = Robolectric.buildActivity(MemoryBoosterActivity.class).setup().get();
        final RecyclerView list = booster.findViewById(R.id.apps_recycler_view);
        Device.runUntil(() -> booster.findViewById(R.id.button_clear_apps).getVisibility() == View.VISIBLE
                && list.getChildCount() > 0);
        // Some rows must be off screen for the check to mean anything.
        assertTrue(list.getChildCount() < 8);

        tickTheRowsOnScreenThenSelectAll(booster, list);
        assertEquals("8.4 MB", text(booster, R.id.tvMemorySelected));

        booster.findViewById(R.id.button_clear_apps).performClick();
        Device.runUntil(() -> booster.findViewById(R.id.complete_text) != null
                && text(booster, R.id.complete_text).equals("Processes cleaned"));
        assertEquals("8.4 MB", text(booster, R.id.tvBoostPercent));
    }
}
