/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which the registries here do
 * not serve: just what the app calls. It sends nothing over the network; hits go to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new object per call, unlike the library's single shared instance.
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
