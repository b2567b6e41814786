/*
 * Lazily creates one shared wrapper whose constructor registers in-app defaults on
 * FirebaseRemoteConfig. Callers that read the two RemoteKey flags through getConfig get these
 * values until fetched values are activated.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master.remote.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the remote config with the app's defaults for the RemoteKey flags: the lock and charge
 * screens are on, and Google native ads are tried before rich ads.
 */
public class RemoteConfigs {
    private static RemoteConfigs instance;
    private FirebaseRemoteConfig config;

    private RemoteConfigs() {
        config = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(RemoteKey.TURN_ON_LOCK_CHARGE, true);
        defaults.put(RemoteKey.RICH_ADS_FIRST, false);
        config.setDefaults(defaults);
    }

    /**
     * synchronized stops two threads from both seeing null and creating the wrapper twice.
     */
    public static synchronized RemoteConfigs getInstance() {
        if (instance == null) {
            instance = new RemoteConfigs();
        }
        return instance;
    }

    public FirebaseRemoteConfig getConfig() {
        return config;
    }
}
