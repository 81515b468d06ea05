/*
 * Shows one discount: its image, its name, its address and its description, with the address and
 * the description each led by a coloured label. The discount reaches the view through the
 * fragment's arguments, which setDiscount fills and onCreateView reads back, so setDiscount has to
 * run before the view is made. The views for a remaining count, a use action and progress are
 * hidden, and each start reports the screen to analytics.
 */
package ro.tallevex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import ro.tallevex.R;
import ro.tallevex.imageutils.ImageLoader;
import ro.tallevex.model.Discount;

public class DiscountDetailsFragment extends Fragment {

	private Discount mDiscount;
	private ImageView mImage;

	private TextView mName;
	private TextView mCategory;
	private TextView mDescription;

	/**
	 * Must be called before the fragment is added. The discount is kept in the arguments too,
	 * which the system hands back when it makes this fragment anew.
	 */
	public void setDiscount(Discount discount) {
		this.mDiscount = discount;
		Bundle args = new Bundle();
		args.putSerializable("discount", discount);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the arguments rather than from mDiscount, because a fragment the system makes
		// anew starts with that field null; if no arguments were set, getArguments() is null and
		// this line throws.
		mDiscount = (Discount) getArguments().getSerializable("discount");
		View view = inflater.inflate(R.layout.fragment_coupondetails, null);

		mImage = (ImageView) view.findViewById(R.id.details_image);
		mName = (TextView) view.findViewById(R.id.details_name);
		mCategory = (TextView) view.findViewById(R.id.details_category);
		mDescription = (TextView) view.findViewById(R.id.details_description);

		ImageLoader imageLoader = new ImageLoader(getActivity());
		imageLoader.DisplayImage(mDiscount.getImage(), mImage);
		
		mName.setText(mDiscount.getName());

		// The address goes into the view held in mCategory. Both helpers read mDiscount, so they
		// must run after the line above that sets it.
		setAddressText();
		setDescriptionText();

		// Discounts have no remaining count or use action
		view.findViewById(R.id.details_remaining).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.details_use).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.details_progress).setVisibility(View.INVISIBLE);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen name is set on the tracker first, so the app-view hit sent next is recorded
		// under this screen.
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME,
				getString(R.string.ga_discount_details));
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}

	private void setAddressText() {
		SpannableStringBuilder sb = new SpannableStringBuilder(
				getString(R.string.address) + mDiscount.getAddress());

		// Colour the label prefix
		final ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.red));
		// The span runs from 0 to the label's length, so for a label of n characters only
		// characters 0 to n-1 turn red, and the address after them keeps the default colour.
		sb.setSpan(fcs, 0, getString(R.string.address).length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		mCategory.setText(sb);
	}

	private void setDescriptionText() {
		SpannableStringBuilder sb = new SpannableStringBuilder(
				getString(R.string.description) + mDiscount.getDescription());

		final ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
				.getColor(R.color.red));
		sb.setSpan(fcs, 0, getString(R.string.description).length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		mDescription.setText(sb);
	}
}
