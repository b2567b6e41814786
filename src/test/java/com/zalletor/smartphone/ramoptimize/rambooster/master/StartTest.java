/*
 * Drives the launch path end to end. Fake memory figures go to ActivityManager, the launcher
 * intent builds the splash screen, and the intent the splash starts builds the main screen.
 * Assertions pin the splash's side effects (open counter, started service, finishing) and the RAM
 * text. Then the visible texts of the main window are printed in tree order, followed by those of
 * a dialog over it when one shows.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.activities.MainActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.activities.SplashActivity;
import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupService;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app the way a launcher does. The README's start command runs this test
 * and shows what it prints: the main screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheMainScreenWithTheRamInUse() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4 GB total with 1 GB available means 3 GB in use, shown as "3.0 GB/4.0 GB" in 1000-based
        // units.
        memoryInfo.totalMem = 4_000_000_000L;
        memoryInfo.availMem = 1_000_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start and resume, so the splash's launch work is done before the
        // asserts.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // Settings start empty in each Robolectric test, so one launch leaves the counter at 1.
        assertEquals(1, MySettings.getCountOpenApp(app));
        assertEquals(PopupService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash's own started intent is fed to MainActivity, so any extras it carries reach
        // the main screen.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        TextView tvRAM = main.findViewById(R.id.tvRAM);
        assertEquals("3.0 GB/4.0 GB", tvRAM.getText().toString());

        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Main screen: " + String.join(" | ", texts));
        // Dialog texts are printed only if the last recorded dialog is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collectTexts(dialog.getWindow().getDecorView(), texts);
            System.out.println("Dialog: " + String.join(" | ", texts));
        }
    }

    /**
     * Collects in depth-first order, and TextView subclasses such as buttons count too. Hidden or
     * empty views are skipped, so the printed line follows what is on screen.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
