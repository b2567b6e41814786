// Stand-in for the ad SDK's NativeAppInstallAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View iconView;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getIconView() {
        return iconView;
    }

    /**
     * Only stores the view, unlike the ad SDK, which registers it as the ad's icon asset.
     */
    public void setIconView(View iconView) {
        this.iconView = iconView;
    }
}
