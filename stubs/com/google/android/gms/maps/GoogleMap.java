/*
 * Stand-in for Google Maps' GoogleMap (a renderer, not rebuilt here). Each marker is a line in its
 * MapView, labelled with the marker's title and position; the camera is not drawn.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

public class GoogleMap {

	private final MapView mView;

	GoogleMap(MapView view) {
		mView = view;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void clear() {
		mView.removeAllViews();
	}

	public void addMarker(MarkerOptions options) {
		TextView marker = new TextView(mView.getContext());
		marker.setText(String.format(Locale.US, "%s (%.4f, %.4f)", options.getTitle(),
				options.getPosition().latitude, options.getPosition().longitude));
		mView.addView(marker);
	}
}
