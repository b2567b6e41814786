package com.zalletor.smartphone.ramoptimize.rambooster.master;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** Reads what a screen shows. */
public final class Screens {
    private Screens() {
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list that shows the app with this name. */
    public static View row(RecyclerView list, String appName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.text_app_name)).getText().toString().equals(appName)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + appName);
    }
}
