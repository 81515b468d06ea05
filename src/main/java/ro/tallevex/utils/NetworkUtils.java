/*
 * Reports whether the system has an active network. It uses the application context, so no screen
 * context is needed.
 */
package ro.tallevex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ro.tallevex.TallevexApplication;

public class NetworkUtils {
	
	public static boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) TallevexApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo gives null when there is no default network, and the method tests
	    // only for that null.
	    return activeNetworkInfo != null;
	}
}
