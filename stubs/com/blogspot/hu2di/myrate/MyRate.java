// Stand-in for the rating dialog library's MyRate: a dialog with the app's icon and five stars;
// choosing stars closes it and tells the listener how many.
package com.blogspot.hu2di.myrate;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.RatingBar;

public class MyRate {
    private final AlertDialog dialog;

    public MyRate(Context context, final RateListener listener, int iconRes) {
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        dialog = new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle("Rate this app")
                .setView(stars)
                .create();
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                dialog.dismiss();
                switch ((int) rating) {
                    case 1:
                        listener.oneStar();
                        break;
                    case 2:
                        listener.twoStars();
                        break;
                    case 3:
                        listener.threeStars();
                        break;
                    case 4:
                        listener.fourStars();
                        break;
                    case 5:
                        listener.fiveStars();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
