/*
 * Looks up GameActivity's icon, root, name, developer text and list container in a view tree and
 * writes them into the activity's fields, and unbind writes null back into each. The one-argument
 * constructor searches the window's decor view, so the content view must already be set when it
 * runs.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalletor.smartphone.ramoptimize.rambooster.master.R;

/**
 * Binds GameActivity's view fields by id; unbind clears them and may run only once.
 */
public class GameActivity_ViewBinding implements Unbinder {
  private GameActivity target;

  @UiThread
  public GameActivity_ViewBinding(GameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameActivity_ViewBinding(GameActivity target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    // root is bound as a plain View with no type check, so only its id has to be present. The
    // other four lookups also check that the view has the field's widget type.
    target.root = Utils.findRequiredView(source, R.id.vRoot, "field 'root'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDev = Utils.findRequiredViewAsType(source, R.id.tvDev, "field 'tvDev'", TextView.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.root = null;
    target.tvName = null;
    target.tvDev = null;
    target.llRoot = null;
  }
}
