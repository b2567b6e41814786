/*
 * Connects DeviceInfoActivity's annotated view fields to views found by id under a root view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as that root. Each lookup goes through findRequiredViewAsType, which fails at bind time if a
 * view is missing or has the wrong type; the quoted field name is used in that failure message.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null, and that null is what marks the
   * bindings as cleared.
   */
  private DeviceInfoActivity target;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // The decor view is the window's top view, so every id in the content layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPhoneName = Utils.findRequiredViewAsType(source, R.id.tvPhoneName, "field 'tvPhoneName'", TextView.class);
    target.tvCPU = Utils.findRequiredViewAsType(source, R.id.tvCPU, "field 'tvCPU'", TextView.class);
    target.pbCPU = Utils.findRequiredViewAsType(source, R.id.pbCPU, "field 'pbCPU'", ProgressBar.class);
    target.tvRAM = Utils.findRequiredViewAsType(source, R.id.tvRAM, "field 'tvRAM'", TextView.class);
    target.pbRAM = Utils.findRequiredViewAsType(source, R.id.pbRAM, "field 'pbRAM'", ProgressBar.class);
    target.tvROM = Utils.findRequiredViewAsType(source, R.id.tvROM, "field 'tvROM'", TextView.class);
    target.pbROM = Utils.findRequiredViewAsType(source, R.id.pbROM, "field 'pbROM'", ProgressBar.class);
    target.tvVersionOS = Utils.findRequiredViewAsType(source, R.id.tvVersionOS, "field 'tvVersionOS'", TextView.class);
    target.tvResolution = Utils.findRequiredViewAsType(source, R.id.tvResolution, "field 'tvResolution'", TextView.class);
    target.tvImei = Utils.findRequiredViewAsType(source, R.id.tvImei, "field 'tvImei'", TextView.class);
    target.tvSDCard = Utils.findRequiredViewAsType(source, R.id.tvSDCard, "field 'tvSDCard'", TextView.class);
    target.llDeviceNative = Utils.findRequiredViewAsType(source, R.id.llDeviceNative, "field 'llDeviceNative'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second unbind call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the state is already marked unbound once this line
    // runs.
    this.target = null;

    target.toolbar = null;
    target.tvPhoneName = null;
    target.tvCPU = null;
    target.pbCPU = null;
    target.tvRAM = null;
    target.pbRAM = null;
    target.tvROM = null;
    target.pbROM = null;
    target.tvVersionOS = null;
    target.tvResolution = null;
    target.tvImei = null;
    target.tvSDCard = null;
    target.llDeviceNative = null;
  }
}
