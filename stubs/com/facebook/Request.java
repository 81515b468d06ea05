/*
 * Stand-in for the Facebook SDK's Request (a sharing service, not rebuilt here). Nothing is sent:
 * a request is written to the log with its method, graph path and parameters, and it succeeds when
 * it has a session. The place search offers the given location and four places around it.
 */
package com.facebook;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphPlace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Request {

	private static final String TAG = "FacebookRequest";

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mMethod;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod method) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mMethod = method;
	}

	public Response executeAndWait() {
		StringBuilder sb = new StringBuilder(mMethod + " " + mGraphPath);
		for (String key : mParameters.keySet()) {
			sb.append(' ').append(key).append('=').append(mParameters.get(key));
		}
		Log.i(TAG, sb.toString());
		if (mSession == null) {
			return new Response(new FacebookRequestError("No active session"));
		}
		return new Response(null);
	}

	public interface GraphPlaceListCallback {
		void onCompleted(List<GraphPlace> places, Response response);
	}

	private static final int[][] PLACE_OFFSETS = { { 0, 0 }, { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	/**
	 * Hands the callback, on the main thread, the place at the location first, then those about a
	 * hundred metres north, south, east and west of it; only those whose names contain the search
	 * text, when one is given, and at most resultsLimit. The radius is not applied.
	 */
	public static void executePlacesSearchRequestAsync(Session session, Location location, int radiusInMeters,
			int resultsLimit, String searchText, final GraphPlaceListCallback callback) {
		final List<GraphPlace> places = new ArrayList<GraphPlace>();
		for (int[] offset : PLACE_OFFSETS) {
			String id = String.format(Locale.US, "%.4f,%.4f", location.getLatitude() + offset[0] * 0.001,
					location.getLongitude() + offset[1] * 0.001);
			String name = "Loc " + id;
			if (places.size() < resultsLimit && (searchText == null || name.contains(searchText))) {
				places.add(new GraphPlace(id, name));
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(places, new Response(null));
			}
		});
	}
}
