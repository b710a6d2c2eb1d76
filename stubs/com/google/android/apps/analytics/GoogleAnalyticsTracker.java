package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the Google Analytics for Android tracker, an analytics service that is not
 * rebuilt here: it records nothing and sends nothing.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
	}

	public void trackPageView(String pageUrl) {
	}
}
