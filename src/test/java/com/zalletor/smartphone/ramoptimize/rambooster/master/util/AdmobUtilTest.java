/*
 * Inflates the app's install-ad and content-ad layouts and hands each to AdmobUtil together with
 * an anonymous ad object that returns fixed text. The populate methods must find the headline,
 * body and call-to-action views registered on the NativeAdView and put the ad's values into them.
 * For the install ad, the icon view must also hold the very drawable instance that the ad's image
 * returned. assertShows reads the three text views through the ad view's getters.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdmobUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Any drawable would do; only its identity is compared, with assertSame.
     */
    private final Drawable icon = new ColorDrawable(0xFF00AA00);

    /**
     * This reads the views through the ad view's getters, so a view that was never registered
     * comes back null and the cast fails the test.
     */
    private static void assertShows(NativeAdView view, String headline, String body, String action) {
        assertEquals(headline, ((TextView) view.getHeadlineView()).getText().toString());
        assertEquals(body, ((TextView) view.getBodyView()).getText().toString());
        assertEquals(action, ((TextView) view.getCallToActionView()).getText().toString());
    }

    @Test
    public void fillsAnInstallAdAndAContentAdIntoTheirLayouts() {
        // Inflating with a null parent gives the layout root unattached, and that root must be a
        // NativeAppInstallAdView for the cast to hold.
        NativeAppInstallAdView installView = (NativeAppInstallAdView) LayoutInflater.from(app)
                .inflate(R.layout.native_gg_ad_app_install_small, null);
        AdmobUtil.populateAppInstallAdView(new NativeAppInstallAd() {
            public CharSequence getHeadline() { return "Puzzle Quest"; }
            public CharSequence getBody() { return "Match three"; }
            public CharSequence getCallToAction() { return "Install"; }
            public NativeAd.Image getIcon() {
                return new NativeAd.Image() {
                    public Drawable getDrawable() { return icon; }
                };
            }
        }, installView);
        assertShows(installView, "Puzzle Quest", "Match three", "Install");
        // assertSame compares identity, so handing the view a copy of the icon drawable would fail
        // this check.
        assertSame(icon, ((ImageView) installView.getIconView()).getDrawable());

        NativeContentAdView contentView = (NativeContentAdView) LayoutInflater.from(app)
                .inflate(R.layout.native_gg_ad_content, null);
        AdmobUtil.populateContentAdView(new NativeContentAd() {
            public CharSequence getHeadline() { return "Fresh news"; }
            public CharSequence getBody() { return "Read today"; }
            public CharSequence getCallToAction() { return "Open"; }
        }, contentView);
        // Only the three text fields are checked for the content ad.
        assertShows(contentView, "Fresh news", "Read today", "Open");
    }
}
