/*
 * Keeps process-wide static state. The constructor stores the instance so getContext works from
 * code that has no Context, setActivity keeps one Activity reference, and activityResumed and
 * activityPaused toggle a visibility flag. onCreate starts the TestFlight library when the process
 * begins.
 */
package ro.tallevex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.testflightapp.acra.annotation.ReportsCrashes;
import com.testflightapp.lib.TestFlight;

@ReportsCrashes(formKey = "")
public class TallevexApplication extends Application {

	public final static String TAG = "Tallevex";
	public final static String NOTIF_BROADCAST = "ro.tallevex.notif";

	private static Activity activity;

	/**
	 * Set by onResume and onPause in TallevexActivity.
	 */
	private static boolean activityVisible; 

	
	@Override
	public void onCreate() {
		super.onCreate();

		TestFlight.takeOff(this, "YOUR_TESTFLIGHT_APP_TOKEN");

	}

	private static TallevexApplication _instance;

	public TallevexApplication() {
		// The Application object is constructed before any activity, so getContext returns it from
		// then on.
		_instance = this;
	}

	public static Context getContext() {
		return _instance;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Holds the last activity passed in, here the one set in TallevexActivity.onCreate.
	 */
	public static void setActivity(Activity activity) {
		TallevexApplication.activity = activity;
	}
	
	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	/**
	 * Reports true between a resume and the next pause.
	 */
	public static boolean isActivityVisible() {
		return activityVisible;
	}

}
