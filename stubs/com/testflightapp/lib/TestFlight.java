/*
 * Stand-in for the TestFlight SDK (a beta-testing service, not rebuilt here): taking off only
 * writes a line to the log.
 */
package com.testflightapp.lib;

import android.app.Application;
import android.util.Log;

public class TestFlight {

	public static void takeOff(Application application, String appToken) {
		Log.i("TestFlight", "takeOff " + application.getPackageName());
	}
}
