/*
 * Clicks the About screen's rate control and sets stars in the dialog that opens. It checks where
 * each rating leads and that the rated flag in MySettings ends up set either way. The second test
 * makes unresolvable intents fail, which exercises the toast fallback.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.RateDialogs;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rate dialog's rules, the same on every screen that shows it. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fewStarsAskForFeedbackAndManyOpenTheStore() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.tvRate).performClick();
        // Two stars lead to a chooser wrapping an email intent of type message/rfc822, not to the
        // store.
        RateDialogs.choose(2);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(MySettings.isClickRate(app));

        // The flag is cleared by hand so the second round proves that four stars sets it again.
        MySettings.setClickRate(app, false);
        about.findViewById(R.id.tvRate).performClick();
        RateDialogs.choose(4);
        // Four stars open the app's own store page, built from its package name.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(about).getNextStartedActivity().getDataString());
        assertTrue(MySettings.isClickRate(app));
    }

    @Test
    public void withoutAMailAppFeedbackShowsAToastAndStillCountsAsRated() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With activity checking on, Robolectric throws ActivityNotFoundException for intents
        // nothing resolves, so the feedback mail finds no app to handle it.
        shadowOf(app).checkActivities(true);

        about.findViewById(R.id.tvRate).performClick();
        // Opening the dialog alone does not set the flag; choosing does, even when the mail intent
        // fails.
        assertFalse(MySettings.isClickRate(app));
        RateDialogs.choose(1);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        assertTrue(MySettings.isClickRate(app));
    }
}
