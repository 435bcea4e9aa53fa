// Stand-in for Firebase Analytics (firebase-analytics, not served here): FirebaseAnalytics. Each
// event is written to android.util.Log and kept in an in-memory list that tests can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static final String LOG_TAG = "FirebaseAnalyticsStandIn";

    private static FirebaseAnalytics instance;
    private static final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (loggedEvents) {
            // Names are kept and never sent in this stub, unlike Firebase, which uploads events.
            loggedEvents.add(name);
        }
        Log.i(LOG_TAG, "logEvent " + name + (params != null ? " " + params : ""));
    }

    /**
     * For tests: the names of the events logged so far, oldest first (a copy).
     */
    public static List<String> getLoggedEventsForTest() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
