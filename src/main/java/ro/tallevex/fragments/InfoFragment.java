/*
 * Shows the app's bundled info page, an HTML file in the assets loaded into a WebView, and reports
 * the screen to analytics each time the fragment starts.
 */
package ro.tallevex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import ro.tallevex.R;

public class InfoFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info, null);

		((WebView) view.findViewById(R.id.info_text)).loadUrl("file:///android_asset/info.html");
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME,
				getString(R.string.ga_info));
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}

}
