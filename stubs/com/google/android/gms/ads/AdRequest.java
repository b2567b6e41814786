// Stand-in for the ad SDK's AdRequest: an ad request with no targeting.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The stand-in has no ad server: every request is logged under the tag "Ads" and answered,
     * on the main thread and after the caller returns, with "no fill".
     */
    public static void answerNoFill(String adUnitId, final AdListener listener) {
        Log.i("Ads", "no fill for " + adUnitId);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
