// Stand-in for the remote config SDK's FirebaseRemoteConfig (not served by a reachable
// registry). There is no config server here, so every value is the default the app set.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    /** A key with no default is false. */
    public boolean getBoolean(String key) {
        // Only "true" counts here; the SDK's values also accept "1" or "yes".
        return Boolean.parseBoolean(String.valueOf(defaults.get(key)));
    }
}
