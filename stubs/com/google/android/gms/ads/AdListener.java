// Stand-in for the ad SDK's AdListener (the ad SDK is not served by a reachable registry).
package com.google.android.gms.ads;

/**
 * Told when an ad request ends. The stand-in never loads an ad, so only onAdFailedToLoad is called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
