package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of the cleaning screens; each sets its own toolbar as the action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
