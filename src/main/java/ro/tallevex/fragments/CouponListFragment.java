/*
 * Lists stored coupons with a search box, a category popover, a refresh button and a back button.
 * Coupons come from PersistenceManager. When none are stored yet, onCreate starts a sync, and the
 * list is filled once the SYNC_DONE local broadcast arrives. That broadcast is only heard between
 * onResume and onPause. Search filters the current adapter as the text changes, a category pick
 * rebuilds the list, and a tapped row's coupon goes to the MainInterface delegate.
 */
package ro.tallevex.fragments;

import static ro.tallevex.utils.TallevexConstants.SYNC_DONE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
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

import java.util.ArrayList;
import java.util.List;

import ro.tallevex.R;
import ro.tallevex.adapters.CategoryAdapter;
import ro.tallevex.adapters.CouponListAdapter;
import ro.tallevex.interfaces.MainInterface;
import ro.tallevex.model.Category;
import ro.tallevex.model.Coupon;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.views.PopoverView;
import ro.tallevex.webservice.WebServiceManager;

public class CouponListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopoverView.PopoverViewDelegate {

	private MainInterface mDelegate;

	/**
	 * The coupons currently listed: all stored ones, or one category's subset after a popover
	 * pick; it is null until a sync has stored coupons.
	 */
	private List<Coupon> mItems;

	private CouponListAdapter mAdapter;

	private EditText mSearch;

	private ListView mListView;

	private ImageButton mBack;
	private ImageButton mCategories;
	private ImageButton mRefresh;

	private PopoverView popoverView;
	/**
	 * Lets the categories button toggle the popover. Only the popover delegate callbacks change
	 * it, not showPopover.
	 */
	private boolean mIsPopoverVisible = false;

	private RelativeLayout mRootLayout;

	public void setDelegate(MainInterface del) {
		mDelegate = del;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting screen is the delegate, also when the system makes this fragment anew.
		mDelegate = (MainInterface) activity;
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// intentionally left blank

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// intentionally left blank
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Filtering goes through the adapter's Filter, which publishes its results to the
			// adapter. Text typed before any adapter exists is not applied.
			if (s != null && mAdapter != null) {
				mAdapter.getFilter().filter(s);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// null means nothing has been synced yet. In that case the fragment starts a sync. The
		// adapter is then built by mSyncDoneReceiver, which listens while the screen is shown,
		// instead of onCreateView.
		mItems = PersistenceManager.getInstance().getCoupons();

		if (mItems == null) {
			WebServiceManager.getInstance().syncCoupons();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_couponlist, null);
		mRootLayout = (RelativeLayout) v.findViewById(R.id.rootLayout);
		mListView = (ListView) v.findViewById(R.id.catlist_list);

		mSearch = (EditText) v.findViewById(R.id.catlist_search);

		mBack = (ImageButton) v.findViewById(R.id.catlist_back);
		mCategories = (ImageButton) v.findViewById(R.id.catlist_categories);
		mRefresh = (ImageButton) v.findViewById(R.id.catlist_refresh);

		// With nothing stored yet, the list has no adapter until mSyncDoneReceiver sets one.
		if (mItems != null) {
			mAdapter = new CouponListAdapter(getActivity(), mItems);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		mListView.setOnItemClickListener(this);
		mSearch.addTextChangedListener(filterTextWatcher);

		mBack.setOnClickListener(this);
		mCategories.setOnClickListener(this);
		mRefresh.setOnClickListener(this);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME,
				getString(R.string.ga_coupon_list));
		EasyTracker.getInstance(getActivity()).send(
				MapBuilder.createAppView().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mSyncDoneReceiver, new IntentFilter(SYNC_DONE));
	}

	@Override
	public void onPause() {
		// Pairs with the registration made in onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mSyncDoneReceiver);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catlist_back:
			// Back asks the delegate to leave this screen.
			mDelegate.popLastFragment();
			break;
		case R.id.catlist_categories:
			showPopover(v);
			break;
		case R.id.catlist_refresh:
			// mSyncDoneReceiver rebuilds the list once the sync is done.
			WebServiceManager.getInstance().syncCoupons();
			break;
		}
	}

	/**
	 * Toggles the popover. The categories button calls it with its own view, and a category pick
	 * calls it with null while the popover is showing, which takes the dismiss branch.
	 */
	private void showPopover(View v) {

		if (mIsPopoverVisible) {
			popoverView.dismissPopover(true);
		} else {
			popoverView = new PopoverView(getActivity(),
					R.layout.popover_showed_view);
			popoverView.setDelegate(this);
			popoverView.showPopoverFromRectInViewGroup(mRootLayout,
					PopoverView.getFrameForView(v),
					15, true);
			ListView lv = (ListView) popoverView
					.findViewById(R.id.catlist_cats);
			// The popover's list holds the category adapter's rows, which onItemClick below reads
			// by position.
			CategoryAdapter adapter = new CategoryAdapter(getActivity());
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					showPopover(null);

					List<Coupon> coupons = PersistenceManager.getInstance()
							.getCoupons();

					// Row 0 stands for all coupons, so stored category i sits at row i+1. For
					// example, row 3 picks getCategories().get(2).
					if (position == 0) {
						mItems = coupons;
						mAdapter = new CouponListAdapter(getActivity(), mItems);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						Category cat = PersistenceManager.getInstance()
								.getCategories().get(position - 1);
						// A fresh list collects the coupons whose category string equals the
						// chosen category's id; the stored list is only read.
						mItems = new ArrayList<Coupon>();
						for (Coupon c : coupons) {
							if (c.getCategory().equals(cat.getId())) {
								mItems.add(c);
							}
						}
						mAdapter = new CouponListAdapter(getActivity(), mItems);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {

	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
		// Set only once the popover has actually shown, so a second tap while it opens does not
		// try to dismiss it.
		mIsPopoverVisible = true;
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {

	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		mIsPopoverVisible = false;
	}

	BroadcastReceiver mSyncDoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent callerIntent) {
			// Each finished sync reloads every stored coupon into a new adapter, dropping any
			// category choice made in the popover.
			mItems = PersistenceManager.getInstance().getCoupons();
			mAdapter = new CouponListAdapter(getActivity(), mItems);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes the rows shown, which the search may have narrowed. Taps are ignored
		// until a delegate is set and items are loaded.
		if (mDelegate != null && mItems != null && mItems.size() > position) {
			mDelegate.couponSelected((Coupon) parent.getItemAtPosition(position));
		}
	}
}
