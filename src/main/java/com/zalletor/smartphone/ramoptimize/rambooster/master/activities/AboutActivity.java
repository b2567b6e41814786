/*
 * Shows the about screen: a toolbar with an up arrow that closes the activity, and a rate link
 * that opens a star-rating dialog. Ratings of one to three stars lead to a feedback email through
 * sendEmail. Four or five stars call AppManager.callPlayStore with this app's package name. Every
 * rating path ends by calling MySettings.setClickRate with true.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blogspot.hu2di.myrate.MyRate;
import com.blogspot.hu2di.myrate.RateListener;
import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.AppManager;
import com.zalletor.smartphone.ramoptimize.rambooster.master.util.MySettings;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.tvRate)
    TextView tvRate;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView, because ButterKnife looks up tvRate and toolbar
        // in the inflated layout; before this call both fields are null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The title is hidden but the up arrow is shown. A press on the arrow arrives in
        // onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRate();
            }
        });
    }


    private void dialogRate() {
        new MyRate(this, new RateListener() {
            @Override
            public void oneStar() {
                sendEmail();
            }

            @Override
            public void twoStars() {
                sendEmail();
            }

            @Override
            public void threeStars() {
                sendEmail();
            }

            @Override
            public void fourStars() {
                AppManager.callPlayStore(AboutActivity.this, getPackageName());
                MySettings.setClickRate(AboutActivity.this, true);
            }

            @Override
            public void fiveStars() {
                AppManager.callPlayStore(AboutActivity.this, getPackageName());
                MySettings.setClickRate(AboutActivity.this, true);

            }
        }, R.mipmap.ic_launcher).show();
    }

    private void sendEmail() {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle email messages.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@studio.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Ram Booster Feedback");
        i.putExtra(Intent.EXTRA_TEXT, "Dear Example Team,");
        try {
            startActivity(Intent.createChooser(i, "Send feedback..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
        MySettings.setClickRate(this, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here, and it closes the screen; every other item goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
