/*
 * Binds BoostActivity's annotated view fields. The constructor finds each view by id in a source
 * view, checks its type and stores it on the target, and unbind clears the fields again. The
 * single-argument constructor uses the activity window's decor view as the source, so the content
 * view must already be set when binding runs. Utils.findRequiredViewAsType throws an
 * IllegalStateException naming the field when an id is missing or the view has the wrong type.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;
import com.natasa.progressviews.CircleSegmentBar;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

public class BoostActivity_ViewBinding implements Unbinder {
  private BoostActivity target;

  @UiThread
  public BoostActivity_ViewBinding(BoostActivity target) {
    // Delegates to the two-argument constructor, passing the decor view, which is the root holding
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BoostActivity_ViewBinding(BoostActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.boostProgress = Utils.findRequiredViewAsType(source, R.id.segment_bar, "field 'boostProgress'", CircleSegmentBar.class);
    target.tvBoostPercent = Utils.findRequiredViewAsType(source, R.id.tvBoostPercent, "field 'tvBoostPercent'", TextView.class);
    target.cacheProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_cache, "field 'cacheProgressBar'", DilatingDotsProgressBar.class);
    target.cacheTextView = Utils.findRequiredViewAsType(source, R.id.text_cache, "field 'cacheTextView'", TextView.class);
    target.memoryProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_memory, "field 'memoryProgressBar'", DilatingDotsProgressBar.class);
    target.memoryTextView = Utils.findRequiredViewAsType(source, R.id.text_memory, "field 'memoryTextView'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_scene, "field 'rootLayout'", LinearLayout.class);
    target.llNative = Utils.findRequiredViewAsType(source, R.id.llNative, "field 'llNative'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoostActivity target = this.target;
    // A second unbind finds target null and throws, because the first call cleared the reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views.
    target.toolbar = null;
    target.boostProgress = null;
    target.tvBoostPercent = null;
    target.cacheProgressBar = null;
    target.cacheTextView = null;
    target.memoryProgressBar = null;
    target.memoryTextView = null;
    target.rootLayout = null;
    target.llNative = null;
  }
}
