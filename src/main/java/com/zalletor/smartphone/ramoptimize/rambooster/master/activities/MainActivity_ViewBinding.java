/*
 * Looks up MainActivity's views inside a layout tree and stores them in its fields, then clears
 * them again in unbind. The one-argument constructor searches from the window's decor view, while
 * the two-argument one searches a root the caller passes in. An instance can be unbound once;
 * unbind drops its target, so a second call throws.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The search root is the window's decor view, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's helper throws, naming the field in the message, if
    // the id is missing under source, and the typed form also fails if the view has a different
    // class.
    target.ivMoreGame = Utils.findRequiredViewAsType(source, R.id.ivMoreGame, "field 'ivMoreGame'", ImageView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.ivStar, "field 'ivStar'", ImageView.class);
    target.ivRemoveAds = Utils.findRequiredViewAsType(source, R.id.ivRemoveAds, "field 'ivRemoveAds'", ImageView.class);
    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
    target.ivBoost = Utils.findRequiredViewAsType(source, R.id.ivBoost, "field 'ivBoost'", ImageView.class);
    target.tvRAM = Utils.findRequiredViewAsType(source, R.id.tvRAM, "field 'tvRAM'", TextView.class);
    target.pbRAM = Utils.findRequiredViewAsType(source, R.id.pbRAM, "field 'pbRAM'", ProgressBar.class);
    // These eight fields are plain View, so no type check is made for them.
    target.vJunk = Utils.findRequiredView(source, R.id.vJunkCleaner, "field 'vJunk'");
    target.vMemory = Utils.findRequiredView(source, R.id.vMemoryBooster, "field 'vMemory'");
    target.vCallBlock = Utils.findRequiredView(source, R.id.vCallBlock, "field 'vCallBlock'");
    target.vPrivatePhotos = Utils.findRequiredView(source, R.id.vPrivatePhotos, "field 'vPrivatePhotos'");
    target.vVolume = Utils.findRequiredView(source, R.id.vVolume, "field 'vVolume'");
    target.vPhoneCooler = Utils.findRequiredView(source, R.id.vPhoneCooler, "field 'vPhoneCooler'");
    target.vVirusScanner = Utils.findRequiredView(source, R.id.vVirusScanner, "field 'vVirusScanner'");
    target.vBatterySaver = Utils.findRequiredView(source, R.id.vBatterySaver, "field 'vBatterySaver'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The field is copied to a local and then nulled before clearing. This is what makes a
    // repeated unbind reach the exception instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMoreGame = null;
    target.ivStar = null;
    target.ivRemoveAds = null;
    target.ivMenu = null;
    target.ivBoost = null;
    target.tvRAM = null;
    target.pbRAM = null;
    target.vJunk = null;
    target.vMemory = null;
    target.vCallBlock = null;
    target.vPrivatePhotos = null;
    target.vVolume = null;
    target.vPhoneCooler = null;
    target.vVirusScanner = null;
    target.vBatterySaver = null;
  }
}
