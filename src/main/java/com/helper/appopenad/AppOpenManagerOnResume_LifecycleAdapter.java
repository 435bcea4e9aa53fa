/*
 * Passes process lifecycle events on to an AppOpenManagerOnResume: ON_START calls onStart and
 * ON_RESUME calls onResume. Calls flagged onAny are ignored. When a logger is given, each method
 * runs only if logger.approveCall allows it.
 */
package com.helper.appopenad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for requested {@link LifecycleObserver}.
 */
public class AppOpenManagerOnResume_LifecycleAdapter implements GeneratedAdapter {

    /**
     * The observer whose methods receive the events.
     */
    final AppOpenManagerOnResume mReceiver;

    AppOpenManagerOnResume_LifecycleAdapter(AppOpenManagerOnResume receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // A missing logger means no approval is needed.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                mReceiver.onResume();
            }
            return;
        }
    }
}
