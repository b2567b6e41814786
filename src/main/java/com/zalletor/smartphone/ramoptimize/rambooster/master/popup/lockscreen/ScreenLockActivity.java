/*
 * Full-screen activity drawn over the keyguard that hosts a ViewPager of lock screen pages. It
 * opens on page 1 and finishes when the user swipes to page 0, while the Back button does nothing.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.lockscreen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

public class ScreenLockActivity extends AppCompatActivity{

    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboveLockScreen();
        setContentView(R.layout.activity_screen_lock);
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerLockScreen);
        ViewPagerScreenLockAdapter viewPagerScreenLockAdapter = new ViewPagerScreenLockAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerScreenLockAdapter);
        // Starting on page 1 puts page 0 to its left, and selecting page 0 finishes the activity,
        // so that swipe works as the unlock gesture.
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED shows the window above the lock screen, FLAG_SHOW_WALLPAPER draws the
     * system wallpaper behind it, and FLAG_DISMISS_KEYGUARD dismisses a keyguard that is not
     * secure.
     */
    public void aboveLockScreen() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Left empty, so Back cannot close the activity; swiping to page 0 is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
