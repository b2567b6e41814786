/*
 * Runs CleanCacheTask with canCleanAppCache narrowed to com.example.game and checks which external
 * cache directories survive. Before each test, two cache directories are created through
 * Device.externalCache and the shared FREE_STORAGE_CALLS counter is reset. The task's boolean
 * result is awaited for at most ten seconds. With storage mounted and write permission granted,
 * only the game's cache is deleted and no free-storage request is counted. Without a mounted
 * state, or without the write permission, the directory stays, and the unmounted run with
 * CLEAR_APP_CACHE granted counts exactly one free-storage request.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.StorageRequests.class)
public class CleanCacheTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File gameCache;
    private File musicCache;

    @Before
    public void seedCaches() throws Exception {
        gameCache = Device.externalCache("com.example.game");
        musicCache = Device.externalCache("com.example.music");
        // The counter is a static field, so it is zeroed before each test; otherwise the counts
        // asserted below would include calls from earlier tests.
        Device.StorageRequests.FREE_STORAGE_CALLS.set(0);
    }

    /**
     * The anonymous subclass accepts only the game, which leaves the music cache as the control
     * that must survive every run.
     */
    private boolean cleanOnlyTheGame() throws Exception {
        return new CleanCacheTask(app) {
            @Override
            public boolean canCleanAppCache(String packageName) {
                return packageName.equals("com.example.game");
            }
        }.execute().get(10, TimeUnit.SECONDS);
    }

    @Test
    public void deletesTheExternalCacheOnlyOfAcceptedApps() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(cleanOnlyTheGame());
        assertFalse(gameCache.exists());
        // The music cache surviving shows that the deletion follows canCleanAppCache and does not
        // clear every cache.
        assertTrue(musicCache.exists());
        assertEquals(0, Device.StorageRequests.FREE_STORAGE_CALLS.get());
    }

    @Test
    public void deletesNothingWithoutWritableStorageOrItsPermission() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CLEAR_APP_CACHE);
        // Storage has not been marked mounted at this point, so this run covers the unmounted case
        // with both permissions granted.
        cleanOnlyTheGame();
        assertTrue(gameCache.exists());
        assertEquals(1, Device.StorageRequests.FREE_STORAGE_CALLS.get());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is now mounted, but the write permission granted above is removed, so this run
        // checks the permission alone.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cleanOnlyTheGame();
        assertTrue(gameCache.exists());
    }
}
