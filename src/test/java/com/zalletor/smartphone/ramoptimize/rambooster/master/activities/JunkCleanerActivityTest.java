/*
 * Checks the junk cleaner against a fake device. Installed apps get cache sizes, the screen lists
 * those that have any, and cleaning deletes only the ticked apps' caches and then shows the freed
 * total. Device.StorageRequests is shadowed to count free-storage calls. The second test has more
 * apps than fit on screen, so it checks that the total still includes rows that are off screen.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.row;
import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.text;
import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.tickTheRowsOnScreenThenSelectAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.StorageRequests.class)
public class JunkCleanerActivityTest {

    @Test
    public void listsAppCachesAndCleansTheCheckedOnes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CLEAR_APP_CACHE);
        Device.seedOwnPackageStats();
        Device.install("com.example.game", "Game", 3000, 2000);
        Device.install("com.example.music", "Music", 1000, 500);
        // An app with no cache is left out, which is why the list waits for exactly two rows.
        Device.install("com.example.idle", "Idle", 0, 0);
        File gameCache = Device.externalCache("com.example.game");
        File musicCache = Device.externalCache("com.example.music");
        // The counter is reset so the final check counts only this screen's calls.
        Device.StorageRequests.FREE_STORAGE_CALLS.set(0);
        ShadowChoreographer.setPaused(true);
        final JunkCleanerActivity cleaner = Robolectric.buildActivity(JunkCleanerActivity.class).setup().get();
        final RecyclerView list = cleaner.findViewById(R.id.apps_recycler_view);

        Device.runUntil(() -> cleaner.findViewById(R.id.button_clear_apps).getVisibility() == View.VISIBLE
                && list.getChildCount() == 2);
        // Game's 3000 + 2000 plus Music's 1000 + 500 make 6500 bytes, "6.5 kB". Every app starts
        // selected, so both texts match.
        assertEquals("6.5 kB", text(cleaner, R.id.text_total_usage));
        assertEquals("6.5 kB", text(cleaner, R.id.tvMemorySelected));
        row(list, "Music").findViewById(R.id.check_app).performClick();
        // Unticking Music drops its 1500, leaving 5000 bytes.
        assertEquals("5.0 kB", text(cleaner, R.id.tvMemorySelected));

        cleaner.findViewById(R.id.button_clear_apps).performClick();
        Device.runUntil(() -> cleaner.findViewById(R.id.complete_text) != null
                && text(cleaner, R.id.complete_text).equals("Cache is clean"));
        // The completion shows the freed 5.0 kB, and the list is emptied.
        assertEquals("5.0 kB", text(cleaner, R.id.tvBoostPercent));
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(gameCache.exists());
        // Music was unticked, so its cache file stays.
        assertTrue(musicCache.exists());
        // A single free-storage request covers the whole clean.
        assertEquals(1, Device.StorageRequests.FREE_STORAGE_CALLS.get());
    }

    @Test
    public void theCompletionCountsSelectedCachesThatAreOffScreen() throws Exception {
        // Each of the eight apps gets 1000, so selecting all of them makes 8000 bytes, "8.0 kB".
        Device.seedOwnPackageStats();
        for (int app = 0; app < 8; app++) {
            Device.install("com.example.app" + app, "App " + app, 1000, 0);
        }
        ShadowChoreographer.setPaused(true);
        final JunkCleanerActivity cleaner = Robolectric.buildActivity(JunkCleanerActivity.class).setup().get();
        final RecyclerView list = cleaner.findViewById(R.id.apps_recycler_view);
        Device.runUntil(() -> cleaner.findViewById(R.id.button_clear_apps).getVisibility() == View.VISIBLE
                && list.getChildCount() > 0);
        // Fewer than eight attached rows proves that some apps are off screen, the case the tick
        // helper needs.
        assertTrue(list.getChildCount() < 8);

        tickTheRowsOnScreenThenSelectAll(cleaner, list);
        assertEquals("8.0 kB", text(cleaner, R.id.tvMemorySelected));

        cleaner.findViewById(R.id.button_clear_apps).performClick();
        Device.runUntil(() -> cleaner.findViewById(R.id.complete_text) != null
                && text(cleaner, R.id.complete_text).equals("Cache is clean"));
        assertEquals("8.0 kB", text(cleaner, R.id.tvBoostPercent));
    }
}
