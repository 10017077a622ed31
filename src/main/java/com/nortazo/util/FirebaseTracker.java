/*
 * Keeps one static FirebaseAnalytics handle that init sets. Until init runs, logEvent, and so
 * logException, drops every event without error.
 */
package com.nortazo.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's events to Firebase Analytics. Exceptions go out as an "app_exception" event.
 */
public class FirebaseTracker {
    private static FirebaseAnalytics analytics;

    public static void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String name, Bundle params) {
        if (analytics != null) {
            analytics.logEvent(name, params);
        }
    }

    public static void logException(Throwable throwable) {
        Bundle params = new Bundle();
        params.putString("type", throwable.getClass().getSimpleName());
        // String.valueOf turns a null message into the text "null", so the message param is always
        // set.
        params.putString("message", String.valueOf(throwable.getMessage()));
        logEvent("app_exception", params);
    }
}
