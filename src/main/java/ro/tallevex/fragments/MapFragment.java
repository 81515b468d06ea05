/*
 * Shows the stored coupons as markers on a map view, one marker per coupon location, and lets the
 * user narrow them by typed text or by a category picked from a popover. mOriginal keeps the full
 * list last loaded from PersistenceManager, while mItems holds what is drawn; each filter rebuilds
 * mItems, and setUpMap then redraws every marker from it. The map is obtained once a view exists
 * and coupons are stored, in onCreateView or, after a sync, in mSyncDoneReceiver. The fragment's
 * own lifecycle callbacks are passed on to the MapView.
 */
package ro.tallevex.fragments;

import static ro.tallevex.utils.TallevexConstants.SYNC_DONE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ro.tallevex.R;
import ro.tallevex.adapters.CategoryAdapter;
import ro.tallevex.interfaces.MainInterface;
import ro.tallevex.model.Category;
import ro.tallevex.model.Coupon;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.views.PopoverView;
import ro.tallevex.webservice.WebServiceManager;

public class MapFragment extends Fragment implements View.OnClickListener, PopoverView.PopoverViewDelegate {

	private GoogleMap mMap;
	private MapView mMapView;
	private ImageButton mBack;
	private ImageButton mCategories;
	private ImageButton mRefresh;
	private EditText mSearch;
	
	/**
	 * Coupons drawn on the map. onCreate, the sync receiver and category picks assign it, and the
	 * text filter refills it in place.
	 */
	private List<Coupon> mItems = new ArrayList<Coupon>();
	/**
	 * Full list from the last load, copied in by cloneItems. The text filter always searches this
	 * list rather than the category-filtered mItems, so typing a query searches all coupons again.
	 */
	private List<Coupon> mOriginal = new ArrayList<Coupon>();
	
	private RelativeLayout mRootLayout;

	private MainInterface mDelegate;
	/**
	 * Saved state kept from onCreate so that onCreateView can pass it to the MapView.
	 */
	private Bundle mBundle;
	
	private boolean mIsPopoverVisible = false;

	public void setDelegate(MainInterface del) {
		mDelegate = del;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting screen is the delegate, also when the system makes this fragment anew.
		mDelegate = (MainInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBundle = savedInstanceState;

		mItems = PersistenceManager.getInstance().getCoupons();

		// Nothing cached yet: sync, and wait for the sync broadcast, which mSyncDoneReceiver hears
		// while the screen is shown
		if (mItems == null) {
			WebServiceManager.getInstance().syncCoupons();
		} else {
			cloneItems(mItems);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, null);

		// When Play services are missing, the exception is only printed and setup goes on; getMap
		// may then return null, which setUpMapIfNeeded checks.
		try {
			MapsInitializer.initialize(getActivity());
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
		mMapView = (MapView) view.findViewById(R.id.map);
		// MapView needs its lifecycle forwarded: onCreate here, plus onResume, onPause and
		// onDestroyView below.
		mMapView.onCreate(mBundle);
		
		mRootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
		mSearch = (EditText) view.findViewById(R.id.map_search);
		mBack = (ImageButton) view.findViewById(R.id.map_back);
		mCategories = (ImageButton) view.findViewById(R.id.map_categories);
		mRefresh = (ImageButton) view.findViewById(R.id.map_refresh);

		if (mItems != null) {
			setUpMapIfNeeded(view);
		}
		
		mSearch.addTextChangedListener(filterTextWatcher);
		
		mBack.setOnClickListener(this);
		mCategories.setOnClickListener(this);
		mRefresh.setOnClickListener(this);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME,
				getString(R.string.ga_map));
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}

	/**
	 * Gets the map once per view, since mMap stays set until onDestroyView clears it. If a last
	 * network location is known, the camera moves there at zoom 15 before the markers are drawn.
	 */
	private void setUpMapIfNeeded(View inflatedView) {
		if (mMap == null) {
			mMap = ((MapView) inflatedView.findViewById(R.id.map))
					.getMap();
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				final Location lastLoc = getLastKnownLocation();
				if (lastLoc != null) {
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
							new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude()), 15);
					mMap.animateCamera(cameraUpdate);
				}
				setUpMap();
			}
		}
	}

	private void setUpMap() {
		// Map may not be available yet
		if (mMap == null) {
			return;
		}
		// Clearing first lets setUpMap run any number of times, as the receiver and the filters
		// make it do, and still leave one marker per location. For example, coupons with 3 and 0
		// locations give 3 markers, each titled with its coupon's name.
		mMap.clear();
		if (mItems != null && mItems.size() > 0) {
			for (Coupon c : mItems) {
				if (c.getLocations() != null && c.getLocations().size() > 0) {
					for (ro.tallevex.model.Location l: c.getLocations()) {
						mMap.addMarker(new MarkerOptions().position(
								new LatLng(l.getLatitude(),
										l.getLongitude())).title(c.getName()));
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mSyncDoneReceiver, new IntentFilter(SYNC_DONE));
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mSyncDoneReceiver);
	}

	@Override
	public void onDestroyView() {
		// The view goes with its map, also when the screen waits on the back stack; a new view
		// sets up its own map.
		mMapView.onDestroy();
		mMap = null;
		super.onDestroyView();
	}

	private Location getLastKnownLocation() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is asked. It returns null when it has no fix, and the caller
		// then leaves the camera where it is.
		return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
	
	BroadcastReceiver mSyncDoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After a refresh both lists are loaded again from the store, so any text or category
			// filter is dropped.
			mItems = PersistenceManager.getInstance().getCoupons();
			cloneItems(mItems);
			// Sets the map up when no coupons were stored as the view was made.
			if (getView() != null) {
				setUpMapIfNeeded(getView());
			}
			// When setUpMapIfNeeded has just built the map, the markers are drawn a second time
			// here; clear() in setUpMap leaves one set of them.
			setUpMap();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back:
			mDelegate.popLastFragment();
			break;
		case R.id.map_categories:
			showPopover(v);
			break;
		case R.id.map_refresh:
			WebServiceManager.getInstance().syncCoupons();
			break;
		default:
			break;
		}
	}
	
	private PopoverView popoverView;

	/**
	 * When the popover is visible the call closes it, so the item listener's showPopover(null)
	 * dismisses it without using v. Otherwise a popover listing the categories is built over
	 * mRootLayout at v's frame.
	 */
	private void showPopover(View v) {
		if (mIsPopoverVisible) {
			popoverView.dismissPopover(true);
		} else {
			popoverView = new PopoverView(getActivity(), R.layout.popover_showed_view);
			popoverView.setDelegate(this);
			popoverView.showPopoverFromRectInViewGroup(mRootLayout,
					PopoverView.getFrameForView(v),
					15, true);

			ListView lv = (ListView)popoverView.findViewById(R.id.catlist_cats);
			CategoryAdapter adapter = new CategoryAdapter(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					showPopover(null);
					List<Coupon> coupons = PersistenceManager.getInstance()
							.getCoupons();

					// Position 0 shows all categories
					if (position == 0) {
						mItems = coupons;
					} else {
						// Row 0 stands for all categories, so position p maps to category p - 1:
						// position 2 takes getCategories().get(1).
						Category cat = PersistenceManager.getInstance()
								.getCategories().get(position - 1);
						mItems = new ArrayList<Coupon>();
						for (Coupon c : coupons) {
							if (c.getCategory().equals(cat.getId())) {
								mItems.add(c);
							}
						}
					}
					
					// Redraws from the new mItems. mOriginal is left as it was, so a later search
					// still covers all coupons.
					setUpMap();
				}
			});
		}
	}
	
	@Override
	public void popoverViewWillShow(PopoverView view) {
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
		mIsPopoverVisible = true;
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		mIsPopoverVisible = false;
	}
	
	private TextWatcher filterTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

		@Override
		public void afterTextChanged(Editable s) {
			// Typing before the coupons are stored filters nothing; the sync then draws them all.
			if (mItems == null) {
				return;
			}
			if (TextUtils.isEmpty(s)) {
				mItems.clear();
				mItems.addAll(mOriginal);
			} else {
				// Keep coupons whose name or description contains the query
				mItems.clear();
				for (Coupon c: mOriginal) {
					// Both sides are lowercased in the default locale, so the query "PIZ" matches
					// a coupon named "Pizza". Every coupon needs a non-null name and description.
					if (c.getName().toLowerCase(Locale.getDefault()).contains(s.toString().toLowerCase(Locale.getDefault())) ||
							c.getDescription().toLowerCase(Locale.getDefault()).contains(s.toString().toLowerCase(Locale.getDefault()))) {
						mItems.add(c);
					}
				}
			}
			
			setUpMap();
		}
    };
    
    /**
     * Copies the references into mOriginal, so adding to or removing from the passed list later
     * does not change mOriginal. A null items makes the loop throw a NullPointerException, which
     * is caught and printed, leaving mOriginal empty.
     */
    protected void cloneItems(List<Coupon> items) {
		try {
			mOriginal.clear();
			for (Coupon coupon : items) {
				mOriginal.add(coupon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
