/*
 * Small view helpers shared by the screen tests. text reads a TextView by id, row finds a list row
 * by the app name it shows, and the tick helper works the select-all box and the row boxes of the
 * app-list screens. It idles the main looper between clicks so each click's posted work has run.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

/** Reads what a screen shows, and works its app list. */
public final class Screens {
    private Screens() {
    }

    /**
     * Fails with ClassCastException or NullPointerException if the id is absent or is not a
     * TextView.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the app with this name. */
    public static View row(RecyclerView list, String appName) {
        // Only attached children are searched, so an app scrolled off screen counts as missing and
        // ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text_app_name)).getText().toString().equals(appName)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + appName);
    }

    /** Unticks every app, ticks the rows on screen one by one, then selects all again. */
    public static void tickTheRowsOnScreenThenSelectAll(Activity activity, RecyclerView list) {
        // Ticking only the attached rows leaves off-screen ones unticked, so the final select-all
        // is the only step that reaches them; tests use this to prove the completion counts every
        // selected app.
        activity.findViewById(R.id.check_all_apps).performClick();
        // Advancing the clock 100 ms lets work the click posted run before the rows are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int row = 0; row < list.getChildCount(); row++) {
            list.getChildAt(row).findViewById(R.id.check_app).performClick();
        }
        activity.findViewById(R.id.check_all_apps).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
