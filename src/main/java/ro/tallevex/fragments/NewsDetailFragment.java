/*
 * Shows one news event: its title, its content rendered from HTML, and its image. The event
 * travels in the fragment's arguments, which setNews fills and onCreateView reads back, and each
 * start reports the screen to analytics.
 */
package ro.tallevex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import ro.tallevex.R;
import ro.tallevex.imageutils.ImageLoader;
import ro.tallevex.model.Event;
import ro.tallevex.views.TallevexTextView;

public class NewsDetailFragment extends Fragment {

	private Event mEvent;

	/**
	 * Must be called before the fragment is added. The event is kept in the arguments too, which
	 * the system hands back when it makes this fragment anew.
	 */
	public void setNews(Event event) {
		this.mEvent = event;
		Bundle args = new Bundle();
		args.putSerializable("event", event);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken from the arguments so that a fragment the system makes anew still has its event.
		// setNews must have run first, or getArguments() is null.
		mEvent = (Event) getArguments().getSerializable("event");
		View view = inflater.inflate(R.layout.fragment_news_details, null);

		TallevexTextView title = (TallevexTextView) view
				.findViewById(R.id.newdet_title);
		title.setText(mEvent.getTitle());

		TallevexTextView details = (TallevexTextView) view
				.findViewById(R.id.newdet_det);
		// Html.fromHtml turns the content's markup into styled text, so tags show as formatting
		// instead of as raw text.
		details.setText(Html.fromHtml(mEvent.getContent()));

		ImageView image = (ImageView) view.findViewById(R.id.newdet_image);
		
		ImageLoader imageLoader = new ImageLoader(getActivity());
		imageLoader.DisplayImage(mEvent.getImage(), image);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The screen name is set before the hit is sent, so the app view is logged under this
		// screen.
		EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME,
				getString(R.string.ga_news_details));
		EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}
}
