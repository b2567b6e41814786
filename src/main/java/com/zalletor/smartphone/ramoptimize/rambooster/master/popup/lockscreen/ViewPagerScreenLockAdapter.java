/*
 * Keeps the parent's page count and empty page 0, and changes only what page 1 creates.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge.ViewPagerChargeAdapter;

/**
 * The charge screen's two pages, with the lock screen fragment on page 1.
 */
public class ViewPagerScreenLockAdapter extends ViewPagerChargeAdapter {

    public ViewPagerScreenLockAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    protected Fragment createPage() {
        // getItem calls this only for position 1, and a new instance is returned on each call.
        return new ScreenLockFragment();
    }
}
