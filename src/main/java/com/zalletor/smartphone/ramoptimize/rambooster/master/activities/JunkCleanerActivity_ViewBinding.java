/*
 * Connects JunkCleanerActivity's annotated fields to the views of a given root, and routes clicks
 * on the clear button to clearMemory through a debouncing listener. The first constructor uses the
 * window's decor view as that root. unbind nulls every bound field, detaches the click listener,
 * and throws if called a second time.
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

public class JunkCleanerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private JunkCleanerActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's field is gone.
   */
  private View clearAppsView;

  @UiThread
  public JunkCleanerActivity_ViewBinding(JunkCleanerActivity target) {
    // Binds against the whole window, so every id must exist in the activity's current content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JunkCleanerActivity_ViewBinding(final JunkCleanerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not of the named type; the quoted
    // name only appears in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rootSceneLayout = Utils.findRequiredViewAsType(source, R.id.root_scene, "field 'rootSceneLayout'", LinearLayout.class);
    target.boostProgress = Utils.findRequiredViewAsType(source, R.id.segment_bar, "field 'boostProgress'", CircleSegmentBar.class);
    target.tvMemorySelected = Utils.findRequiredViewAsType(source, R.id.tvMemorySelected, "field 'tvMemorySelected'", TextView.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tvSelected, "field 'tvSelected'", TextView.class);
    target.analyzeTextView = Utils.findRequiredViewAsType(source, R.id.text_analyze, "field 'analyzeTextView'", TextView.class);
    target.allAppsCheckBox = Utils.findRequiredViewAsType(source, R.id.check_all_apps, "field 'allAppsCheckBox'", CheckBox.class);
    target.analyzeProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_analyze, "field 'analyzeProgressBar'", DilatingDotsProgressBar.class);
    target.appsRecyclerView = Utils.findRequiredViewAsType(source, R.id.apps_recycler_view, "field 'appsRecyclerView'", RecyclerView.class);
    // The button is looked up once and used both for the field and for the click method.
    view = Utils.findRequiredView(source, R.id.button_clear_apps, "field 'btnClear' and method 'clearMemory'");
    target.btnClear = Utils.castView(view, R.id.button_clear_apps, "field 'btnClear'", Button.class);
    clearAppsView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on a previous one, which
    // limits repeated starts of the clean task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearMemory(p0);
      }
    });
    target.totalLayout = Utils.findRequiredViewAsType(source, R.id.layout_total, "field 'totalLayout'", LinearLayout.class);
    target.totalUsageTextView = Utils.findRequiredViewAsType(source, R.id.text_total_usage, "field 'totalUsageTextView'", TextView.class);
    target.llNative = Utils.findRequiredViewAsType(source, R.id.llNative, "field 'llNative'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JunkCleanerActivity target = this.target;
    // A second call fails here instead of clearing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard above fires on any later call.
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

    // Detaching the listener frees the button's hold on the activity through the anonymous
    // listener.
    clearAppsView.setOnClickListener(null);
    clearAppsView = null;
  }
}
