/*
 * Looks up MoreAppsActivity's list, toolbar and native ad container in a view tree and writes them
 * into the activity's fields, and unbind writes null back into each. The one-argument constructor
 * searches the window's decor view, so it must run after the content view is set.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

/**
 * Binds MoreAppsActivity's view fields by id; unbind clears them and may run only once.
 */
public class MoreAppsActivity_ViewBinding implements Unbinder {
  private MoreAppsActivity target;

  @UiThread
  public MoreAppsActivity_ViewBinding(MoreAppsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreAppsActivity_ViewBinding(MoreAppsActivity target, View source) {
    this.target = target;

    // The list field takes its view from the rv_more_game id. Every lookup throws if its id is
    // absent or the view has another type.
    target.rvMore = Utils.findRequiredViewAsType(source, R.id.rv_more_game, "field 'rvMore'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llNative = Utils.findRequiredViewAsType(source, R.id.llNative, "field 'llNative'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreAppsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMore = null;
    target.toolbar = null;
    target.llNative = null;
  }
}
