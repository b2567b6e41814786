/*
 * The open count is raised before MainActivity starts, and MainActivity's back handling reads it
 * to decide whether to ask for a rating. finish() drops this screen, so pressing back on the main
 * screen does not return here.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalletor.smartphone.ramoptimize.rambooster.master.popup.PopupService;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

/**
 * Launcher entry: counts the opening, starts the popup service and hands over to the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MySettings.setCountOpenApp(this);
        startService(new Intent(this, PopupService.class));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
