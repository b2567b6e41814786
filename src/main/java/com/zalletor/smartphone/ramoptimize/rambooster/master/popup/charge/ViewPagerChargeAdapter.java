/*
 * Feeds a two-page pager and leaves page 1 to createPage, so subclasses override only that method
 * and keep the empty page 0.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Two pages: page 0 is empty (selecting it closes the screen), page 1 shows the screen's fragment.
 */
public class ViewPagerChargeAdapter extends FragmentPagerAdapter {

    public ViewPagerChargeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new Fragment() : createPage();
    }

    protected Fragment createPage() {
        return new ChargeFragment();
    }

    @Override
    public int getCount() {
        // Fixed at two, so getItem only ever sees position 0 or 1.
        return 2;
    }
}
