// Stand-in for Firebase Remote Config (not served here): only the members the app calls; fetches
// nothing, so every key reads as its in-app default (setDefaultsAsync, as in the SDK) or as unset
// (""), and the app's callers fall back to their own defaults.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public String getString(String key) {
        final Object v = defaults.get(key);
        return v == null ? "" : String.valueOf(v);
    }
}
