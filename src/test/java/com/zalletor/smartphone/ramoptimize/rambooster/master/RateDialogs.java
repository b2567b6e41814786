/*
 * Finds the RatingBar in the dialog Robolectric recorded last, so a test can set stars as a user
 * would: latestStars searches that dialog's window, and choose sets the rating on what it finds.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import org.robolectric.shadows.ShadowDialog;

/** Reaches the stars of the rate dialog that a screen showed last. */
public final class RateDialogs {
    private RateDialogs() {
    }

    /**
     * Returns null when no dialog was recorded, when the latest one is no longer showing, or when
     * its views hold no RatingBar.
     */
    public static RatingBar latestStars() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView()) : null;
    }

    public static void choose(int stars) {
        // Throws NullPointerException unless a showing dialog with a RatingBar exists, so call it
        // only after the control that opens the rate dialog was clicked.
        latestStars().setRating(stars);
    }

    /**
     * Depth-first search, children in index order; the first RatingBar met is returned.
     */
    private static RatingBar find(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
