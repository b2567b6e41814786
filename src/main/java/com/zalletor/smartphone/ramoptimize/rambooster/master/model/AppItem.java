/*
 * Holds one app's package name, display name and memory usage figure, all fixed at construction,
 * plus a selection flag and a process id that callers set afterwards and that start as false and
 * 0.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.model;

public class AppItem {
    private String mApplicationName;
    private String mPackageName;
    private long mUsage;

    private boolean selected;
    private int pid;

    /**
     * Arguments come package name first, then display name; swapping them still compiles because
     * both are strings.
     */
    public AppItem(String packageName, String applicationName, long memoryUsage) {
        mUsage = memoryUsage;
        mPackageName = packageName;
        mApplicationName = applicationName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public long getMemoryUsage() {
        return mUsage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
