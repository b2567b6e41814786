/*
 * A value object: the constructor sets every field it takes and the getters only read them, so an
 * instance does not change after it is built.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.model;

import android.view.View;

/**
 * One promoted app: its name, store link (a package name or a URL), icon, banner and tagline.
 * An entry may instead carry an ad view, which the list shows in place of the fields.
 */
public class MoreGame {
    private String name;
    private String link;
    private int icon;
    private int banner;
    private String dev;
    private View adView;

    /**
     * Arguments are stored as given, with no null checks, so a null name, link or dev is returned
     * as null by its getter.
     */
    public MoreGame(String name, String link, int icon, int banner, String dev) {
        this.name = name;
        this.link = link;
        this.icon = icon;
        this.banner = banner;
        this.dev = dev;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public int getIcon() {
        return icon;
    }

    public String getDev() {
        return dev;
    }

    public View getAdView() {
        return adView;
    }
}
