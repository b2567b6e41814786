/*
 * Opens the more-apps list and the single-app promo screen, checking what they show and that a tap
 * on either opens a store page.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import static com.zalletor.smartphone.ramoptimize.rambooster.master.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    @Test
    public void listsTheFifteenAppsAndATapOpensItsStorePage() {
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Advancing 100 ms lets the list lay out, so its first child exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = more.findViewById(R.id.rv_more_game);

        // The adapter holds all fifteen entries, even though fewer rows may be attached.
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("Cooler Pro", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        // Tapping the first row opens the store page of that entry's package.
        list.getChildAt(0).performClick();
        assertEquals("market://details?id=com.zalletor.smartcooler.phonecooler.cpucooler2",
                shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void promoShowsOneAppAndATapOpensItsStorePage() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // The app the promo shows is not fixed, so the test checks only for a non-empty name and
        // developer text and a store-page link.
        assertTrue(text(game, R.id.tvName).length() > 0 && text(game, R.id.tvDev).length() > 0);
        game.findViewById(R.id.vRoot).performClick();
        assertTrue(shadowOf(game).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }
}
