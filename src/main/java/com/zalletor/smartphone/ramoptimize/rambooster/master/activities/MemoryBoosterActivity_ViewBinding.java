/*
 * Binds MemoryBoosterActivity's view fields to views looked up by id in a source view and connects
 * the clear button's click to killCheckedProcesses. unbind later reverses all of it. The
 * one-argument constructor uses the activity window's decor view as the source, so it only works
 * once the content view has been set. unbind nulls the target before clearing the fields, so any
 * later call to unbind throws.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.natasa.progressviews.CircleSegmentBar;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

public class MemoryBoosterActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can null the activity's fields. It becomes null after unbind, which is how a
   * second unbind is detected.
   */
  private MemoryBoosterActivity target;

  /**
   * Holds the clear button so unbind can detach its click listener without looking the view up
   * again.
   */
  private View view2131296305;

  @UiThread
  public MemoryBoosterActivity_ViewBinding(MemoryBoosterActivity target) {
    // The decor view is the root of the whole window, so every id below resolves only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemoryBoosterActivity_ViewBinding(final MemoryBoosterActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is missing or the view is of another type. The
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rootSceneLayout = Utils.findRequiredViewAsType(source, R.id.root_scene, "field 'rootSceneLayout'", LinearLayout.class);
    target.boostProgress = Utils.findRequiredViewAsType(source, R.id.segment_bar, "field 'boostProgress'", CircleSegmentBar.class);
    target.tvMemorySelected = Utils.findRequiredViewAsType(source, R.id.tvMemorySelected, "field 'tvMemorySelected'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tvSelected, "field 'tvSelected'", TextView.class);
    target.analyzeTextView = Utils.findRequiredViewAsType(source, R.id.text_analyze, "field 'analyzeTextView'", TextView.class);
    target.allAppsCheckBox = Utils.findRequiredViewAsType(source, R.id.check_all_apps, "field 'allAppsCheckBox'", CheckBox.class);
    target.analyzeProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_analyze, "field 'analyzeProgressBar'", DilatingDotsProgressBar.class);
    target.appsRecyclerView = Utils.findRequiredViewAsType(source, R.id.apps_recycler_view, "field 'appsRecyclerView'", RecyclerView.class);
    // The lookup and the cast are split because the same view is also stored and given a listener.
    // The description mentions both the field and the method so a failure names both.
    view = Utils.findRequiredView(source, R.id.button_clear_apps, "field 'btnClear' and method 'killCheckedProcesses'");
    target.btnClear = Utils.castView(view, R.id.button_clear_apps, "field 'btnClear'", Button.class);
    view2131296305 = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling doClick, which
    // passes the clicked view on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.killCheckedProcesses(p0);
      }
    });
    target.totalLayout = Utils.findRequiredViewAsType(source, R.id.layout_total, "field 'totalLayout'", LinearLayout.class);
    target.totalUsageTextView = Utils.findRequiredViewAsType(source, R.id.text_total_usage, "field 'totalUsageTextView'", TextView.class);
    target.llNative = Utils.findRequiredViewAsType(source, R.id.llNative, "field 'llNative'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MemoryBoosterActivity target = this.target;
    // The check runs before target is nulled, so a second unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rootSceneLayout = null;
    target.boostProgress = null;
    target.tvMemorySelected = null;
    target.tvSelected = null;
    target.analyzeTextView = null;
    target.allAppsCheckBox = null;
    target.analyzeProgressBar = null;
    target.appsRecyclerView = null;
    target.btnClear = null;
    target.totalLayout = null;
    target.totalUsageTextView = null;
    target.llNative = null;

    // Removing the listener drops the anonymous listener's reference to the activity held by the
    // button.
    view2131296305.setOnClickListener(null);
    view2131296305 = null;
  }
}
