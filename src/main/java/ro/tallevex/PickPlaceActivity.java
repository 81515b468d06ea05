/*
 * Lists the places around a location fetched through the Facebook places search and returns the
 * one the user taps. populateParameters puts the location and search text into the starting
 * intent, onCreate starts the search with them, and its callback fills the list with place names.
 * A tap stores the place at that position in the shared TallevexUtils.mSelectedPlace field and
 * ends the screen with RESULT_OK, so the caller reads the place from that field, not from the
 * result intent.
 */
package ro.tallevex;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphPlace;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import ro.tallevex.utils.TallevexUtils;

/**
 * Lists the Facebook places near the location passed through populateParameters. A place picked in
 * this run is kept in TallevexUtils.mSelectedPlace and the screen finishes with RESULT_OK.
 */
public class PickPlaceActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Intent extra keys; populateParameters writes them and onCreate reads them back, so both
	 * sides must use the same constants.
	 */
	private static final String EXTRA_LOCATION = "ro.tallevex.location";
	private static final String EXTRA_SEARCH_TEXT = "ro.tallevex.search_text";
	/**
	 * Passed to the places search as its radius and result cap: places within 1000 metres, at most
	 * 100 of them.
	 */
	private static final int SEARCH_RADIUS_METERS = 1000;
	private static final int RESULTS_LIMIT = 100;

	private List<GraphPlace> mPlaces;

	/**
	 * Call on the intent before starting this screen; onCreate reads the location and text only
	 * from these two extras.
	 */
	public static void populateParameters(Intent intent, Location location, String searchText) {
		intent.putExtra(EXTRA_LOCATION, location);
		intent.putExtra(EXTRA_SEARCH_TEXT, searchText);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_place);

		// Only a place picked in this run is kept: backing out leaves none.
		TallevexUtils.mSelectedPlace = null;
		Location location = getIntent().getParcelableExtra(EXTRA_LOCATION);
		// The search runs asynchronously with the active session, so the list stays empty until
		// onCompleted runs.
		Request.executePlacesSearchRequestAsync(Session.getActiveSession(), location, SEARCH_RADIUS_METERS,
				RESULTS_LIMIT, getIntent().getStringExtra(EXTRA_SEARCH_TEXT), new Request.GraphPlaceListCallback() {
					@Override
					public void onCompleted(List<GraphPlace> places, Response response) {
						// The places are kept in search order, so a row position in the list
						// matches the same index in mPlaces.
						mPlaces = places;
						List<String> names = new ArrayList<String>();
						for (GraphPlace place : mPlaces) {
							names.add(place.getName());
						}
						ListView list = (ListView) findViewById(R.id.place_picker_fragment);
						list.setAdapter(new ArrayAdapter<String>(PickPlaceActivity.this,
								android.R.layout.simple_list_item_1, names));
						// The click listener is set only after mPlaces is assigned, so onItemClick
						// never runs before there is a place list to index.
						list.setOnItemClickListener(PickPlaceActivity.this);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop so the tracker sees the
		// screen's visible span.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes mPlaces directly, because the adapter holds the names in the
		// same order.
		TallevexUtils.mSelectedPlace = mPlaces.get(position);
		setResult(RESULT_OK);
		finish();
	}
}
