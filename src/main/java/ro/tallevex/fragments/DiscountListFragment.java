/*
 * Lists the stored discounts, lets the user narrow them by typed text or by a category picked from
 * a popover, and hands a tapped discount to the hosting screen through MainInterface. The list is
 * rebuilt from PersistenceManager each time a category is picked or a SYNC_DONE broadcast arrives.
 * Each rebuild makes a new DiscountListAdapter and keeps it in mAdapter, which the text filter
 * then works on. When the store has nothing yet, onCreate starts a sync, and the list stays empty
 * until the broadcast is received between onResume and onPause.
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
import ro.tallevex.adapters.DiscountListAdapter;
import ro.tallevex.interfaces.MainInterface;
import ro.tallevex.model.Category;
import ro.tallevex.model.Discount;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.views.PopoverView;
import ro.tallevex.webservice.WebServiceManager;

public class DiscountListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PopoverView.PopoverViewDelegate {

	private ListView mListView;
	private EditText mSearch;
	private ImageButton mBack;
	private ImageButton mCategories;
	private ImageButton mRefresh;

	private RelativeLayout mRootLayout;

	/**
	 * Discounts bound to the list right now, either all stored ones or one category's. Stays null
	 * until the store has some.
	 */
	private List<Discount> mItems;
	private MainInterface mDelegate;

	private DiscountListAdapter mAdapter;

	/**
	 * Must be set before any click, since onClick and onItemClick call it without a null check;
	 * onAttach sets it too.
	 */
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
		mItems = PersistenceManager.getInstance().getDiscounts();

		// Nothing cached yet: sync, and wait for the sync broadcast, which mSyncDoneReceiver
		// hears while the screen is shown.
		if (mItems == null) {
			WebServiceManager.getInstance().syncCoupons();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME,
				getString(R.string.ga_discount_list));
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_couponlist, null);

		mRootLayout = (RelativeLayout) view.findViewById(R.id.rootLayout);
		mListView = (ListView) view.findViewById(R.id.catlist_list);
		mSearch = (EditText) view.findViewById(R.id.catlist_search);
		mBack = (ImageButton) view.findViewById(R.id.catlist_back);
		mCategories = (ImageButton) view.findViewById(R.id.catlist_categories);
		mRefresh = (ImageButton) view.findViewById(R.id.catlist_refresh);

		// With nothing stored yet no adapter is set, so the list stays empty and the search
		// watcher does nothing until mSyncDoneReceiver sets one.
		if (mItems != null) {
			mAdapter = new DiscountListAdapter(getActivity(), mItems);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

		mListView.setOnItemClickListener(this);

		mSearch.setHint(R.string.search_discounts_hint);
		mSearch.addTextChangedListener(filterTextWatcher);

		mBack.setOnClickListener(this);
		mCategories.setOnClickListener(this);
		mRefresh.setOnClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only while the fragment is resumed, which is also a time when
		// mListView exists for it to use.
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(mSyncDoneReceiver,
						new IntentFilter(SYNC_DONE));
	}

	@Override
	public void onPause() {
		// Pairs with the registration made in onResume.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mSyncDoneReceiver);
		super.onPause();
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The adapter's Filter does the filtering, and by the platform's contract Filter.filter
		// runs asynchronously. The null check covers text typed before any adapter exists.
		public void afterTextChanged(Editable s) {
			if (s != null && mAdapter != null) {
				mAdapter.getFilter().filter(s);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catlist_back:
			mDelegate.popLastFragment();
			break;
		case R.id.catlist_categories:
			showPopover(v);
			break;
		case R.id.catlist_refresh:
			// Nothing comes back from this call here; the list updates when the sync's SYNC_DONE
			// broadcast reaches mSyncDoneReceiver.
			WebServiceManager.getInstance().syncCoupons();
			break;
		default:
			break;
		}
	}

	private PopoverView popoverView;
	/**
	 * popoverViewDidShow and popoverViewDidDismiss keep this flag in step, and showPopover reads
	 * it to choose between opening and closing.
	 */
	private boolean mIsPopoverVisible = false;

	/**
	 * Toggles the popover. When it is showing, the call closes it and does not use v, which is why
	 * the item listener can pass null. Otherwise a new popover is built over mRootLayout, anchored
	 * at v's frame and filled with the categories.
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

			ListView lv = (ListView) popoverView.findViewById(R.id.catlist_cats);
			CategoryAdapter adapter = new CategoryAdapter(getActivity());
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The popover is visible at this point, so this call closes it.
					showPopover(null);
					List<Discount> discounts = PersistenceManager.getInstance()
							.getDiscounts();

					// Position 0 shows all categories
					if (position == 0) {
						mItems = discounts;
						mAdapter = new DiscountListAdapter(getActivity(),
								mItems);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} else {
						// The popover list has an extra first row for all categories, so each row
						// position is one above its category index: position 3 picks
						// getCategories().get(2).
						Category cat = PersistenceManager.getInstance()
								.getCategories().get(position - 1);
						mItems = new ArrayList<Discount>();
						for (Discount c : discounts) {
							// The discount's category is compared to the category's id with
							// equals, so every stored discount needs a non-null category.
							if (c.getCategory().equals(cat.getId())) {
								mItems.add(c);
							}
						}
						mAdapter = new DiscountListAdapter(getActivity(),
								mItems);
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
		mIsPopoverVisible = true;
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		mIsPopoverVisible = false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is taken from the list's adapter at the tapped position, not from mItems, so it
		// matches what the current adapter shows.
		mDelegate.discountSelected((Discount) parent.getItemAtPosition(position));
	}

	BroadcastReceiver mSyncDoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every sync result sets the list back to all stored discounts and drops any category
			// picked before.
			mItems = PersistenceManager.getInstance().getDiscounts();
			mAdapter = new DiscountListAdapter(getActivity(), mItems);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
	};
}
