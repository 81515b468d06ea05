/*
 * Shows one coupon's image, map, address, description and remaining count, and runs a
 * use-then-share flow. Tapping Use opens CodeDialogFragment, and the entered code goes to
 * WebServiceManager.useCoupon. On success the remaining count drops by one and a dialog offers
 * sharing on Facebook. Accepting opens a Facebook session and starts PickPlaceActivity near the
 * coupon's first location. A LOCATION_SELECTED local broadcast then posts the use action in the
 * background.
 */
package ro.tallevex.fragments;

import static ro.tallevex.utils.TallevexConstants.LOCATION_SELECTED;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ro.tallevex.PickPlaceActivity;
import ro.tallevex.R;
import ro.tallevex.imageutils.ImageLoader;
import ro.tallevex.interfaces.WSResponseInterface;
import ro.tallevex.model.Coupon;
import ro.tallevex.utils.TallevexUtils;
import ro.tallevex.webservice.WebServiceManager;

/**
 * Shows the coupon passed to setCoupon, which must be called before the fragment is added. The user
 * can redeem it with a venue code and then share the use on Facebook at a chosen place.
 */
public class CouponDetailsFragment extends Fragment implements
		View.OnClickListener, CodeDialogFragment.EditCodeDialogListener, WSResponseInterface {

	private Coupon mCoupon;

	private ImageView mImage;
	private ImageView mMapImage;

	private TextView mName;
	private TextView mCategory;
	private TextView mDescription;
	private TextView mAddress;
	private TextView mRemaining;

	private ProgressBar mProgress;

	private Button mUse;

	/**
	 * The coupon is kept in the arguments too, which the system hands back when it makes this
	 * fragment anew.
	 */
	public void setCoupon(Coupon c) {
		mCoupon = c;
		Bundle args = new Bundle();
		args.putSerializable("coupon", c);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCoupon = (Coupon) getArguments().getSerializable("coupon");
		// The receiver reads the place from TallevexUtils.mSelectedPlace, not from the intent.
		// That field must be set before this broadcast is sent.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				mLocationSelected, new IntentFilter(LOCATION_SELECTED));
	}

	/**
	 * The receiver is only unregistered when the fragment is destroyed, matching onCreate, so a
	 * broadcast sent while this screen is stopped behind PickPlaceActivity still reaches it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocationSelected);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_coupondetails, container, false);
		mImage = (ImageView) v.findViewById(R.id.details_image);
		mMapImage = (ImageView) v.findViewById(R.id.details_mapimage);
		mName = (TextView) v.findViewById(R.id.details_name);
		mCategory = (TextView) v.findViewById(R.id.details_category);
		mDescription = (TextView) v.findViewById(R.id.details_description);
		mAddress = (TextView) v.findViewById(R.id.details_address);
		mProgress = (ProgressBar) v.findViewById(R.id.details_progress);
		mUse = (Button) v.findViewById(R.id.details_use);
		mRemaining = (TextView) v.findViewById(R.id.details_remaining);

		// An invalid coupon hides Use and puts its validity window in mAddress; the address text
		// itself goes to mCategory through setAddressText.
		if (!mCoupon.isValid()) {
			mUse.setVisibility(View.INVISIBLE);
			mAddress.setText(getFormattedValidity());
		}
		
		ImageLoader imageLoader = new ImageLoader(this.getActivity());

		imageLoader.DisplayImage(mCoupon.getImage(), mImage);
		// The static map is centred on, and marked at, the first location only. It is as wide as
		// the display, 200 pixels high, at zoom 17. A coupon with no locations leaves the map
		// image unset.
		if (mCoupon.getLocations() != null && mCoupon.getLocations().size() > 0) {
			imageLoader.DisplayImage("http://maps.googleapis.com/maps/api/staticmap?center="
							+ mCoupon.getLocations().get(0).getLatitude() + "," + mCoupon.getLocations().get(0).getLongitude()
							+ "&zoom=17&size=" + TallevexUtils.getDisplayWidth() + "x200&sensor=false&markers=color:red%7C"
							+ mCoupon.getLocations().get(0).getLatitude() + "," + mCoupon.getLocations().get(0).getLongitude(), mMapImage);
		}
		mName.setText(mCoupon.getName());

		setAddressText();

		setDescriptionText();

		// Total and remaining are stored as strings and parsed here, and a non-numeric value
		// throws NumberFormatException. The bar shows the used count: a total of 50 with 12
		// remaining gives max 50, progress 38, and the label ends in ": 12".
		int total = Integer.parseInt(mCoupon.getTotal_amount());
		int current = Integer.parseInt(mCoupon.getRemaining());

		mProgress.setMax(total);
		mProgress.setProgress(total - current);
		mRemaining.setText(getString(R.string.remaining) + ": " + current);

		mUse.setOnClickListener(this);

		// With none left, Use is hidden even though its click listener is already set.
		if (current == 0) {
			mUse.setVisibility(View.INVISIBLE);
		}

		return v;
	}

	@Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, getString(R.string.ga_coupon_details));
        EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
    }
	
	/**
	 * Builds the address label followed by the address and colours only the label red, since the
	 * span ends at the label's length.
	 */
	private void setAddressText() {
		SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.address)
				+ mCoupon.getAddress());
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.red));
		sb.setSpan(fcs, 0, getString(R.string.address).length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mCategory.setText(sb);
	}

	/**
	 * Same pattern as setAddressText: only the description label is coloured red.
	 */
	private void setDescriptionText() {
		SpannableStringBuilder sb = new SpannableStringBuilder(
				getString(R.string.description) + mCoupon.getDescription());
		ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.red));
		sb.setSpan(fcs, 0, getString(R.string.description).length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		mDescription.setText(sb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_use:
			showCodeDialog();
			break;
		}

	}

	/**
	 * The listener is set before showing, so confirming the dialog calls onFinishEditDialog on
	 * this fragment; the tag names the dialog in the fragment manager.
	 */
	private void showCodeDialog() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		CodeDialogFragment codeDialog = new CodeDialogFragment();
		codeDialog.setEditCodeDialogListener(this);
		codeDialog.show(fm, "fragment_edit_code");
	}
	
	private void showFacebookDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.dialog_facebook)
		       .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Passing true allows the login UI to appear if no session is open yet.
		        	   Session.openActiveSession(getActivity(), true, new Session.StatusCallback() {
		        		    @Override
		        		    public void call(Session session, SessionState state, Exception exception) {
		        		      // Only an opened session starts the picker; any other state does
		        		      // nothing here.
		        		      if (session.isOpened()) {
		        		    	  android.location.Location loc = new android.location.Location("");
									loc.setLatitude(mCoupon.getLocations().get(0).getLatitude());
									loc.setLongitude(mCoupon.getLocations().get(0).getLongitude());
		        		    	  // Centred on the coupon's first location. Request code 1 is
		        		    	  // used, but the flow continues through the LOCATION_SELECTED
		        		    	  // receiver rather than an activity result.
		        		    	  Intent intent = new Intent(getActivity(), PickPlaceActivity.class);
									PickPlaceActivity.populateParameters(intent, loc, null);
									startActivityForResult(intent, 1);
		        		      }
		        		    }
		        		  });
		           }
		       })
		       .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                    dialog.dismiss();
		           }
		       });
		builder.create().show();
	}
	
	

	@Override
	public void onFinishEditDialog(String inputText) {
		// The code is sent as typed. The reply arrives in onSuccessfulHttpCall or
		// onFailedHttpCall, because this fragment is the WSResponseInterface passed in.
		WebServiceManager.getInstance().useCoupon(mCoupon, inputText, this);
	}

	@Override
	public void onSuccessfulHttpCall(Object response, String responseType) {
		// The use takes one from the coupon's remaining value, which is kept in the coupon so that
		// the next use counts down from it. For example, 12 with a total of 50 becomes 11, with the
		// bar at 39.
		int total = Integer.parseInt(mCoupon.getTotal_amount());
		int current = Integer.parseInt(mCoupon.getRemaining()) - 1;
		mCoupon.setRemaining(String.valueOf(current));

		if (current == 0) {
			mUse.setVisibility(View.INVISIBLE);
		}

		mProgress.setProgress(total - current);
		mRemaining.setText(getString(R.string.remaining) + ": " + current);
		
		// Sharing is only offered after a successful use.
		showFacebookDialog();
	}

	@Override
	public void onFailedHttpCall(Throwable response, String message,
			String responseType) {
		// On failure the server's message is shown and the count and button stay as they were.
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Moves one calendar to the start weekday and then the end weekday, both within the current
	 * week, and formats each as a full weekday name in the device locale. The coupon_validity
	 * pattern takes start day, end day, start hour and end hour in that order, with the hours
	 * inserted as stored.
	 */
	private String getFormattedValidity() {
		Calendar c = Calendar.getInstance();
		
		c.set(Calendar.DAY_OF_WEEK, TallevexUtils.getWeekDay(mCoupon.getStart_day()));
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		String sd = dayFormat.format(c.getTime());
		
		c.set(Calendar.DAY_OF_WEEK, TallevexUtils.getWeekDay(mCoupon.getEnd_day()));
		String ed = dayFormat.format(c.getTime());
		
		return String.format(getString(R.string.coupon_validity), sd, ed, mCoupon.getStart_hour(), mCoupon.getEnd_hour());
	}
	
	/**
	 * Does the Graph post in an AsyncTask so the blocking executeAndWait runs off the main thread;
	 * onPostExecute shows the outcome on the UI thread.
	 */
	BroadcastReceiver mLocationSelected = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent callerIntent) {
			new AsyncTask<Void, Void, Response>() {

				@Override
				protected Response doInBackground(Void... params) {
					// The coupon parameter is the URL of an Open Graph object page built from the
					// coupon. Title and description are URI-encoded, while the image URL and
					// category are appended as they are.
					Bundle parameters = new Bundle();
					parameters.putString(
							"coupon",
							"http://www.share-repeater.example/repeater.php?fb:app_id=YOUR_FACEBOOK_APP_ID&og:type=tallevex:coupon&og:title="
									+ Uri.encode(mCoupon
											.getName())
									+ "&og:description="
									+ Uri.encode(mCoupon
											.getDescription())
									+ "&og:image="
									+ mCoupon
											.getImage()
									+ "&body="
									+ mCoupon
											.getCategory());

					parameters.putString("place",
							TallevexUtils.mSelectedPlace.getId());
					// Posts the tallevex:use action for the current user, with the coupon object
					// and the picked place. It uses the session opened in showFacebookDialog.
					Request use = new Request(Session.getActiveSession(),
							"me/tallevex:use", parameters, HttpMethod.POST);
					return use.executeAndWait();
				}

				@Override
				protected void onPostExecute(Response result) {
					
					// A failed request shows the error's message; otherwise a short confirmation
					// toast appears.
					if (result.getError() != null) {
						Toast.makeText(getActivity(),
								result.getError().getErrorMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "Shared!", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}.execute((Void) null);
		}
	};
}
