/*
 * Opens PopupActivity again and again and reads the messages logged under the tag "Ads", to see
 * which native sources were asked and in what order. RICH_ADS_FIRST is set through the
 * remote-config defaults. With false, the plain source is asked first; with true, the rich source
 * is asked first; after MySettings.setRemoveAds(..., true), nothing is logged at all. The @After
 * hook puts the flag back to false, because the RemoteConfigs instance outlives each test.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteConfigs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config.RemoteKey;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The native ad slot asks the first ad source that RICH_ADS_FIRST names, then the other one once;
 * the ad stand-in answers "no fill" to each request and logs it under "Ads".
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdFallbackTest {

    @After
    public void restoreTheDefault() {
        setRichAdsFirst(false);
    }

    /**
     * This passes a one-entry map holding only RICH_ADS_FIRST to setDefaults on the shared config.
     */
    private static void setRichAdsFirst(boolean first) {
        RemoteConfigs.getInstance().getConfig().setDefaults(
                Collections.<String, Object>singletonMap(RemoteKey.RICH_ADS_FIRST, first));
    }

    /**
     * The log is cleared first so that only this popup's requests come back. Idling the main
     * looper for one second lets posted ad callbacks run before the log is read.
     */
    private static List<String> adRequestsOfAPopup() {
        ShadowLog.clear();
        Intent card = new Intent(RuntimeEnvironment.getApplication(), PopupActivity.class);
        Robolectric.buildActivity(PopupActivity.class, card).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            requests.add(item.msg);
        }
        return requests;
    }

    @Test
    public void eachSourceIsAskedOnceInTheOrderTheFlagGives() {
        // With the default false, the plain source is asked first and the rich one once after it
        // fails.
        assertEquals(List.of("no fill for native-large", "no fill for rich-native-large"), adRequestsOfAPopup());

        setRichAdsFirst(true);
        assertEquals(List.of("no fill for rich-native-large", "no fill for native-large"), adRequestsOfAPopup());

        MySettings.setRemoveAds(RuntimeEnvironment.getApplication(), true);
        // With ads removed, the slot asks no source, so the list is empty rather than two "no
        // fill" lines.
        assertEquals(List.of(), adRequestsOfAPopup());
    }
}
