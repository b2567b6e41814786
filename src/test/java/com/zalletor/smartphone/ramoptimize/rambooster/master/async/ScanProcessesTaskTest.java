/*
 * Starts five processes through Device and checks that ScanProcessesTask returns only the
 * installed game with nonzero memory. The idle app with 0 memory, the system UI package, the
 * uninstalled com.example.unknown and com.zalletor.ramoptimizer.booster are all left out. The one
 * item left carries the installed label, the memory, the pid returned when its process started,
 * and starts out selected. @After stops every process so later tests see none.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.async;

import static org.junit.Assert.assertEquals;

import com.zalletor.smartphone.ramoptimize.rambooster.master.Device;
import com.zalletor.smartphone.ramoptimize.rambooster.master.model.AppItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.AppProcesses.class)
public class ScanProcessesTaskTest {

    @After
    public void stopProcesses() {
        Device.stopAppProcesses();
    }

    @Test
    public void offersOnlyKnownAppsWithMemoryOutsideTheKeepList() throws Exception {
        Device.install("com.example.game", "Game", 0, 0);
        Device.install("com.example.idle", "Idle", 0, 0);
        Device.install("com.android.systemui", "System UI", 0, 0);
        // The pid returned here is kept so the test can check that the item points at the same
        // process.
        int game = Device.startAppProcess("com.example.game", 2048);
        // With zero memory this installed app still has a process, so its absence shows that an
        // empty footprint is filtered out.
        Device.startAppProcess("com.example.idle", 0);
        Device.startAppProcess("com.android.systemui", 4096);
        // This package was never installed, so it shows that a running process without an
        // installed package is left out.
        Device.startAppProcess("com.example.unknown", 1024);
        Device.startAppProcess("com.zalletor.ramoptimizer.booster", 1024);

        List<AppItem> items = new ScanProcessesTask(RuntimeEnvironment.getApplication())
                .execute().get(10, TimeUnit.SECONDS);

        assertEquals(1, items.size());
        AppItem item = items.get(0);
        assertEquals("com.example.game", item.getPackageName());
        assertEquals("Game", item.getApplicationName());
        assertEquals(2048, item.getMemoryUsage());
        assertEquals(game, item.getPid());
        assertEquals(true, item.isSelected());
    }
}
