/*
 * Holds two string keys, each equal to its own constant name, so code that looks them up spells
 * them the same way.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config;

public class RemoteKey {
    public static final String TURN_ON_LOCK_CHARGE = "TURN_ON_LOCK_CHARGE";

    public static final String RICH_ADS_FIRST = "RICH_ADS_FIRST";
}
