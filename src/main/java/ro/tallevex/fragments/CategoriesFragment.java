/*
 * Shows the home screen's six category buttons and passes each tap to a MainInterface delegate,
 * the hosting activity assigned in onAttach. onCreateView wires every button to this fragment as
 * its click listener. onClick maps the tapped view's id to exactly one delegate call. onStart
 * reports the home screen view to Google Analytics.
 */
package ro.tallevex.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import ro.tallevex.R;
import ro.tallevex.interfaces.MainInterface;

/**
 * Home screen of six category buttons. Each tap is handed to the delegate, the hosting screen.
 */
public class CategoriesFragment extends Fragment implements View.OnClickListener {
	
	private MainInterface mDelegate;

	/**
	 * A delegate set here before the fragment is attached is replaced by the activity in onAttach.
	 */
	public void setDelegate(MainInterface del) {
		mDelegate  = del;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting screen is the delegate, also when the system makes this fragment anew.
		mDelegate = (MainInterface) activity;
	}
	
	private Button mCoupons;
	private Button mDiscount;
	private Button mPartners;
	private Button mNews;
	private Button mMap;
	private Button mInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no layout parameters from the container are applied; the
		// framework attaches the returned view itself.
		View v = inflater.inflate(R.layout.fragment_categories, null);
		
		mCoupons = (Button) v.findViewById(R.id.main_coupons);
		mCoupons.setOnClickListener(this);
		
		mDiscount = (Button) v.findViewById(R.id.main_discount);
		mDiscount.setOnClickListener(this);		
		
		mPartners = (Button) v.findViewById(R.id.main_partners);
		mPartners.setOnClickListener(this);
		mNews = (Button) v.findViewById(R.id.main_news);
		mNews.setOnClickListener(this);
		mMap = (Button) v.findViewById(R.id.main_map);
		mMap.setOnClickListener(this);
		mInfo = (Button) v.findViewById(R.id.main_info);
		mInfo.setOnClickListener(this);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// An id that matches none of the six buttons falls through with no action.
		switch (v.getId()) {
		case R.id.main_coupons:
			mDelegate.couponListSelected();
			break;
		case R.id.main_discount:
			mDelegate.discountListSelected();
			break;
		case R.id.main_partners:
			mDelegate.partnersSelected();
			break;
		case R.id.main_news:
			mDelegate.newsSelected();
			break;
		case R.id.main_map:
			mDelegate.mapSelected();
			break;
		case R.id.main_info:
			mDelegate.infoSelected();
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The screen name is set on the tracker first, so the app-view hit sent on the next line
		// is recorded under the home screen's name.
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, getString(R.string.ga_home));
	    EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}
}
