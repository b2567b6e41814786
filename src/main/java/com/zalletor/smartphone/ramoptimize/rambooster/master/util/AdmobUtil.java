/*
 * Binds an app-install or content native ad to its view. Each public method handles its own
 * format's extras and then calls populateAdView for the shared text, which registers the ad last.
 * The layout must contain ad_headline, ad_body and ad_call_to_action, plus ad_icon for install
 * ads, or the casts and setText calls fail on null views.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.util;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

/**
 * Fills the native ad layouts (native_gg_ad_*) with a loaded ad's assets.
 */
public class AdmobUtil {

    public static void populateAppInstallAdView(NativeAppInstallAd ad, NativeAppInstallAdView adView) {
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        // An ad may come without an icon; the image view is then left empty.
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        }
        populateAdView(ad, adView);
    }

    /**
     * Content ads get only the shared text assets; no icon is set for them.
     */
    public static void populateContentAdView(NativeContentAd ad, NativeContentAdView adView) {
        populateAdView(ad, adView);
    }

    /**
     * Headline, body and call to action are shared by both formats. Registering the ad last lets
     * the view know every asset view before it tracks clicks.
     */
    private static void populateAdView(NativeAd ad, NativeAdView adView) {
        // Each asset view must be registered before it is read back, because the casts below use
        // the registered views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        adView.setNativeAd(ad);
    }
}
