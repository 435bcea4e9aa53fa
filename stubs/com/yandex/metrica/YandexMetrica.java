// Stand-in for AppMetrica (com.yandex.metrica, not served here): YandexMetrica's static event
// reporting. Each event is written to android.util.Log and kept in an in-memory list that tests can
// read.
package com.yandex.metrica;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class YandexMetrica {

    private static final String LOG_TAG = "AppMetricaStandIn";

    private static final List<String> reportedEvents = new ArrayList<>();

    private YandexMetrica() {
    }

    public static void reportEvent(String eventName) {
        synchronized (reportedEvents) {
            // Never uploaded in this stub, unlike AppMetrica, which sends reports.
            reportedEvents.add(eventName);
        }
        Log.i(LOG_TAG, "reportEvent " + eventName);
    }

    /**
     * For tests: the names of the events reported so far, oldest first (a copy).
     */
    public static List<String> getReportedEventsForTest() {
        synchronized (reportedEvents) {
            return new ArrayList<>(reportedEvents);
        }
    }
}
