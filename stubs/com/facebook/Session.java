/*
 * Stand-in for the Facebook SDK's Session (a sign-in service, not rebuilt here). Opening a session
 * always succeeds at once, with no login screen, so that the app's sharing code can run.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		sActiveSession = new Session();
		callback.call(sActiveSession, SessionState.OPENED, null);
		return sActiveSession;
	}

	/**
	 * The session last opened, or null when none was.
	 */
	public static Session getActiveSession() {
		return sActiveSession;
	}

	public boolean isOpened() {
		return true;
	}

	/**
	 * The stand-in shows no login screen, so no result is its own.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
