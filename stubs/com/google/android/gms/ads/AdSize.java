// Stand-in for the ad SDK's AdSize.
package com.google.android.gms.ads;

public class AdSize {
    /** The ad takes the width of its container and the height of its content. */
    public static final AdSize FLUID = new AdSize();
}
