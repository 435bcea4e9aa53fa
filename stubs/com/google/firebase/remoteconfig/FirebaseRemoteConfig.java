// Stand-in for Firebase Remote Config (firebase-config, not served here): FirebaseRemoteConfig with
// the async API (setConfigSettingsAsync, setDefaultsAsync, fetchAndActivate). There is no Remote
// Config server here, so every fetch fails and the getters answer from the defaults.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String LOG_TAG = "FirebaseRemoteConfigStandIn";

    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    private static FirebaseRemoteConfig instance;

    // Values are kept as strings, as Remote Config transports them; the getters convert.
    private final Map<String, String> activatedValues = new HashMap<>();
    private final Map<String, String> defaultValues = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Replaces the in-app defaults with the given map; values are stored in their string form.
     */
    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        defaultValues.clear();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                defaultValues.put(entry.getKey(), value.toString());
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * No server can be reached here: the task fails, and nothing new is activated.
     */
    public Task<Boolean> fetchAndActivate() {
        Log.d(LOG_TAG, "fetchAndActivate: no Remote Config server, keeping defaults");
        return Tasks.forException(new IOException("Remote Config stand-in: no server to fetch from"));
    }

    public synchronized boolean getBoolean(String key) {
        String value = ReturnValue(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_BOOLEAN;
        }
        String lower = value.trim().toLowerCase();
        if (lower.equals("1") || lower.equals("true") || lower.equals("t") || lower.equals("yes") || lower.equals("y") || lower.equals("on")) {
            return true;
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public synchronized long getLong(String key) {
        String value = ReturnValue(key);
        if (value == null) {
            return DEFAULT_VALUE_FOR_LONG;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return DEFAULT_VALUE_FOR_LONG;
        }
    }

    /**
     * Test hook only, never called by the app: makes the value as if a fetch had activated it
     * (the value in its string form; null removes it, so the default answers again).
     */
    public static synchronized void setActivatedValueForTest(String key, String value) {
        FirebaseRemoteConfig remoteConfig = getInstance();
        synchronized (remoteConfig) {
            if (value == null) {
                remoteConfig.activatedValues.remove(key);
            } else {
                remoteConfig.activatedValues.put(key, value);
            }
        }
    }

    /**
     * The activated value for the key, else its default, else null.
     */
    private String ReturnValue(String key) {
        // In this stub an activated value that does not parse still wins, giving false or 0;
        // Firebase then falls back to the default value.
        if (activatedValues.containsKey(key)) {
            return activatedValues.get(key);
        }
        return defaultValues.get(key);
    }
}
