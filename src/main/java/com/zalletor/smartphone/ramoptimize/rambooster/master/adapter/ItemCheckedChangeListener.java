/*
 * Callback that tells a listener a row's check box was toggled, and its new state.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.adapter;

public interface ItemCheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
}
