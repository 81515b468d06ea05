/*
 * Stand-in for Google Analytics v3's EasyTracker (an analytics service, not rebuilt here). Nothing
 * is sent: each hit is written to the log with its type and screen name.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class EasyTracker {

	private static final String TAG = "EasyTracker";

	private static EasyTracker sInstance;

	private final Map<String, String> mFields = new HashMap<String, String>();

	public static EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	/**
	 * An activity's start is an app view whose screen name is the activity's class.
	 */
	public void activityStart(Activity activity) {
		set(Fields.SCREEN_NAME, activity.getClass().getCanonicalName());
		send(MapBuilder.createAppView().build());
	}

	public void activityStop(Activity activity) {
	}

	public void set(String key, String value) {
		mFields.put(key, value);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		Log.i(TAG, hit.get(Fields.HIT_TYPE) + ": " + hit.get(Fields.SCREEN_NAME));
	}
}
