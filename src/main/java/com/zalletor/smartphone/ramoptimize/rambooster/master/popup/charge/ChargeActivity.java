/*
 * Full-screen charging screen that can appear over the lock screen and hosts a ViewPager fed by
 * ViewPagerChargeAdapter. It opens on page 1; swiping to page 0 finishes the activity, and since
 * back presses are ignored, that swipe is the way to leave.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.popup.charge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

public class ChargeActivity extends AppCompatActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboveLockScreen();
        setContentView(R.layout.activity_charge);
        initView();
    }

    private void initView(){
        viewPager = (ViewPager)findViewById(R.id.viewPagerCharge);
        ViewPagerChargeAdapter adapter = new ViewPagerChargeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Starting on page 1 leaves page 0 to the left as the page whose selection closes the
        // screen.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0){
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * set screen can be shown above lockscreen
     */
    public void aboveLockScreen() {
        // Shows the window over the lock screen, asks the system to dismiss a non-secure keyguard,
        // and draws the wallpaper behind the window.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Does nothing, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {

    }

}
