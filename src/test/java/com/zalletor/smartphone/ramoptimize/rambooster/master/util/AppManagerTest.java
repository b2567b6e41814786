package com.zalletor.smartphone.ramoptimize.rambooster.master.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.BiConsumer;

/** The open-or-store rules, which AppManager and PopupApp both follow. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {
    /**
     * The web fallback's data must be this prefix plus the package name, e.g. WEB_STORE +
     * "com.example.missing".
     */
    private static final String WEB_STORE = "https://play.google.com/store/apps/details?id=";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowApplication shadowApp;

    @Before
    public void installAppWithLauncherAndBrowser() {
        // Kept in a field because checkRules switches activity checking on and off through it.
        shadowApp = shadowOf(app);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName("com.example.installed", "com.example.installed.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        // An ACTION_MAIN filter with CATEGORY_LAUNCHER on Main gives the installed package an
        // activity to start, which is the component the first assertion expects.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE + "com.example.missing")), browser);
    }

    private void checkRules(BiConsumer<Activity, String> onClickApp, BiConsumer<Activity, String> callPlayStore) {
        Activity screen = Robolectric.setupActivity(Activity.class);
        ShadowActivity shadowScreen = shadowOf(screen);
        onClickApp.accept(screen, "com.example.installed");
        assertEquals(new ComponentName("com.example.installed", "com.example.installed.Main"),
                shadowScreen.getNextStartedActivity().getComponent());

        onClickApp.accept(screen, "com.example.missing");
        assertEquals("market://details?id=com.example.missing", shadowScreen.getNextStartedActivity().getDataString());

        shadowApp.checkActivities(true);
        onClickApp.accept(screen, "com.example.missing");
        assertEquals(WEB_STORE + "com.example.missing", shadowScreen.getNextStartedActivity().getDataString());
        // Exactly one start is expected: the refused market attempt leaves no intent behind, only
        // the web one.
        assertNull(shadowScreen.getNextStartedActivity());
        // Checks go off again so the last step runs like the first two, where unresolved intents
        // are still recorded.
        shadowApp.checkActivities(false);

        // A full URL is expected to be opened as it is, not wrapped in a store link.
        callPlayStore.accept(screen, "http://apps.example/promo");
        assertEquals("http://apps.example/promo", shadowScreen.getNextStartedActivity().getDataString());
    }

    @Test
    public void appManagerOpensInstalledAppsElseTheirStorePage() {
        checkRules(AppManager::onClickApp, AppManager::callPlayStore);
    }

    @Test
    public void popupAppOpensInstalledAppsElseTheirStorePage() {
        checkRules(PopupApp::onClickApp, PopupApp::callPlayStore);
    }
}
