/*
 * Hosts the main screen. It has a single placeholder whose fragment is swapped by the
 * MainInterface callbacks, plus a sliding side menu that horizontal flings open and close and
 * whose taps lead to those same callbacks. On creation it publishes itself through
 * TallevexApplication, registers a local receiver for SYNC_DONE, and starts a coupon sync. When
 * that broadcast arrives it reads the new-voucher count from PersistenceManager and shows a dialog
 * if the count is positive. Resume and pause switch the application's visibility flag, and
 * activity results go to the Facebook session and can trigger a LOCATION_SELECTED broadcast.
 */
package ro.tallevex;

import static ro.tallevex.utils.TallevexConstants.LOCATION_SELECTED;
import static ro.tallevex.utils.TallevexConstants.SYNC_DONE;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.Session;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidinglayer.SlidingLayer;

import ro.tallevex.adapters.MenuAdapter;
import ro.tallevex.fragments.CategoriesFragment;
import ro.tallevex.fragments.CouponDetailsFragment;
import ro.tallevex.fragments.CouponListFragment;
import ro.tallevex.fragments.DiscountDetailsFragment;
import ro.tallevex.fragments.DiscountListFragment;
import ro.tallevex.fragments.InfoFragment;
import ro.tallevex.fragments.MapFragment;
import ro.tallevex.fragments.NewsDetailFragment;
import ro.tallevex.fragments.NewsFragment;
import ro.tallevex.fragments.PartnersFragment;
import ro.tallevex.interfaces.MainInterface;
import ro.tallevex.model.Coupon;
import ro.tallevex.model.Discount;
import ro.tallevex.model.Event;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.utils.TallevexUtils;
import ro.tallevex.webservice.WebServiceManager;

public class TallevexActivity extends FragmentActivity implements MainInterface, AdapterView.OnItemClickListener {

	/**
	 * The side menu that holds mLeftListView; tapping outside it closes it.
	 */
	private SlidingLayer mSlidingLayer;
	private ListView mLeftListView;
	private MenuAdapter mAdapter;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tallevex);

		// Registered globally so code elsewhere can reach this activity through
		// TallevexApplication.getActivity().
		TallevexApplication.setActivity(this);

		// The detector and listener must exist before findIds, which attaches gestureListener to
		// the main layout; if the order were reversed, a null listener would be attached.
		gestureDetector = new GestureDetector(this, new MenuGestureListener());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		findIds();

		// Registered before syncCoupons starts, so a SYNC_DONE broadcast from that sync
		// finds a receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(mSyncReceiver, new IntentFilter(SYNC_DONE));
		
		WebServiceManager.getInstance().syncCoupons();

	}

	private void findIds() {
		mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		mSlidingLayer.setCloseOnTapEnabled(true);

		mLeftListView = (ListView) findViewById(R.id.main_list);
		// The adapter items are strings, which onItemClick compares against string resources.
		mAdapter = new MenuAdapter(this);
		mLeftListView.setAdapter(mAdapter);
		mLeftListView.setOnItemClickListener(this);

		findViewById(R.id.main_layout).setOnTouchListener(gestureListener);

		// The root CategoriesFragment is added without a back stack entry, so Back on the root
		// screen leaves the activity.
		addMainFragment();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mSyncReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the application-wide flag that isActivityVisible reports.
		TallevexApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TallevexApplication.activityPaused();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to the active Facebook session so its login flows can complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		
		//Handle map location selection
		if(TallevexUtils.mSelectedPlace!=null){
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LOCATION_SELECTED));
		}
	}

	/**
	 * Touches that no child view consumes reach the same detector, so flings over empty areas
	 * still move the menu.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	// MAIN INTERFACES METHODS
	private void addMainFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		CategoriesFragment cf = new CategoriesFragment();
		cf.setDelegate(this);
		ft.replace(R.id.main_placeholder, cf);
		ft.commit();
	}

	@Override
	public void couponListSelected() {
		// Top-level screens such as coupons, discounts, map and info start from a reset stack.
		// Detail screens are pushed on top so Back returns to their list. Partners and news also
		// push on top of whatever is showing.
		popstacks();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		CouponListFragment couponList = new CouponListFragment();
		couponList.setDelegate(this);
		ft.replace(R.id.main_placeholder, couponList);
		// The entry name is the screen's title string; popstacks pops with a null name, so these
		// names do not affect it.
		ft.addToBackStack(getString(R.string.coupons));
		ft.commit();
	}

	@Override
	public void couponSelected(Coupon coupon) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		CouponDetailsFragment couponDetails = new CouponDetailsFragment();
		// Detail fragments receive their item directly and get no delegate.
		couponDetails.setCoupon(coupon);
		ft.replace(R.id.main_placeholder, couponDetails);
		ft.addToBackStack(getString(R.string.coupon));
		ft.commit();

	}

	@Override
	public void discountSelected(Discount discount) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		DiscountDetailsFragment discountDetails = new DiscountDetailsFragment();
		discountDetails.setDiscount(discount);
		ft.replace(R.id.main_placeholder, discountDetails);
		ft.addToBackStack(getString(R.string.discounts));
		ft.commit();

	}

	@Override
	public void discountListSelected() {

		popstacks();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		DiscountListFragment discountList = new DiscountListFragment();
		discountList.setDelegate(this);
		ft.replace(R.id.main_placeholder, discountList);
		ft.addToBackStack(getString(R.string.discounts));
		ft.commit();

	}

	@Override
	public void partnersSelected() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		PartnersFragment partners = new PartnersFragment();
		ft.replace(R.id.main_placeholder, partners);
		ft.addToBackStack(getString(R.string.partners));
		ft.commit();

	}

	@Override
	public void newsSelected() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		NewsFragment news = new NewsFragment();
		news.setDelegate(this);
		ft.replace(R.id.main_placeholder, news);
		ft.addToBackStack(getString(R.string.news));
		ft.commit();
	}

	@Override
	public void newSelected(Event event) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		NewsDetailFragment news = new NewsDetailFragment();
		news.setNews(event);
		ft.replace(R.id.main_placeholder, news);
		ft.addToBackStack(getString(R.string.news));
		ft.commit();

	}

	@Override
	public void mapSelected() {
		popstacks();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		MapFragment map = new MapFragment();
		map.setDelegate(this);
		ft.replace(R.id.main_placeholder, map);
		ft.addToBackStack(getString(R.string.map));
		ft.commit();

	}

	@Override
	public void infoSelected() {
		popstacks();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		InfoFragment info = new InfoFragment();
		ft.replace(R.id.main_placeholder, info);
		ft.addToBackStack(getString(R.string.info));
		ft.commit();

	}

	private void popstacks() {
		// With any entry, everything is popped (null name plus INCLUSIVE) and the root is
		// re-added. Example: [Coupons, CouponDetails] becomes [] plus root, and the caller then
		// pushes Map, giving [Map]. Pops are queued, so the later commit runs after them.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// Pops every entry, because a null name with INCLUSIVE removes all of them.
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			// Re-adds the root screen. Pops are queued, so the caller's later commit runs after
			// them. Example: the stack [Coupons, CouponDetails] becomes empty plus the root, and
			// mapSelected then pushes Map, giving [Map].
			addMainFragment();
		}
	}

	@Override
	public void popLastFragment() {
		// With an empty back stack there is nothing to pop, and the root fragment stays.
		getSupportFragmentManager().popBackStack();

	}

	/*****************************************
	 * Sliding Menu Methods
	 ****************************************/

	class MenuGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Distances are in pixels taken from MotionEvent coordinates, and the velocity limit is in
		 * pixels per second as onFling reports it.
		 */
		private static final int SWIPE_MIN_DISTANCE = 50;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// Flings that drift more than 250 px vertically count as scrolling and are
				// ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// Example: a right-to-left fling of 80 px at 400 px/s with 30 px of vertical drift
				// closes an open menu. The mirror fling from left to right opens it. A 40 px fling
				// does neither.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (mSlidingLayer.isOpened()) {
						mSlidingLayer.closeLayer(true);
					}
				}
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (!mSlidingLayer.isOpened()) {
						mSlidingLayer.openLayer(true);
					}
				}
			} catch (Exception e) {

			}
			// Returns false in every case, so flings are never reported as consumed.
			return false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The menu closes for every tapped item, including one that matches no label below.
		mSlidingLayer.closeLayer(true);

		// Items are matched by their display text, so adapter labels and these string resources
		// must stay identical.
		String item = (String) mAdapter.getItem(position);
		if (item.equals(getString(R.string.coupons))) {
			couponListSelected();
		}
		else if (item.equals(getString(R.string.discounts))) {
			discountListSelected();
		}
		else if (item.equals(getString(R.string.partners))) {
			partnersSelected();
		}
		else if (item.equals(getString(R.string.news))) {
			newsSelected();
		}
		else if (item.equals(getString(R.string.map))) {
			mapSelected();
		}
		else if (item.equals(getString(R.string.info))) {
			infoSelected();
		}
		else if (item.equals(getString(R.string.logout))) {

			// Clears the stored session, then returns to the login screen. finish keeps Back from
			// reopening the main screen.
			PersistenceManager.getInstance().logout();

			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();

		}
	}
	
	//Broadcast receiver for new coupons
		private BroadcastReceiver mSyncReceiver = new BroadcastReceiver() {
			 @Override
			    public void onReceive(Context context, Intent intent) {
				 if(intent.getAction().equals(SYNC_DONE)){
					 int newVouchers = PersistenceManager.getInstance().getNumberOfNewVouchers();
					 // With zero new vouchers no dialog appears.
					 if(newVouchers>0){
						 new AlertDialog.Builder(TallevexActivity.this)
							    .setTitle("Vouchere noi")
							    .setMessage("Ai " + newVouchers + " vouchere noi!")
							    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							        // The button only dismisses the dialog.
							        public void onClick(DialogInterface dialog, int which) {
							            
							        }
							     })
							   .show();
					 }

				 }
			 }
		};

}
