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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ro.tallevex.R;
import ro.tallevex.adapters.NewsAdapter;
import ro.tallevex.interfaces.MainInterface;
import ro.tallevex.model.Event;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.webservice.WebServiceManager;

/**
 * Lists news events newest first. A tapped item is passed to the delegate, the hosting screen.
 */
public class NewsFragment extends Fragment implements OnItemClickListener{

	private MainInterface mDelegate;
	private NewsAdapter mAdapter;
	private List<Event> mItems;
	private ListView mList;
	
	/**
	 * Runs once a sync finishes. It rereads the news from storage, sorts it and builds a new
	 * adapter, so the list shows what the sync stored.
	 */
	BroadcastReceiver mSyncDoneReceiver = new BroadcastReceiver() {
	
        @Override
        public void onReceive(Context context, Intent intent) {
        		mItems = PersistenceManager.getInstance().getNews();
            	sortItems();
        		mAdapter = new NewsAdapter(getActivity(), mItems);
            	mList.setAdapter(mAdapter);
            	mAdapter.notifyDataSetChanged();
        }

    };
	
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
		// A null list means no news is stored yet. Only then does the fragment start a sync. It
		// listens for SYNC_DONE while the screen is shown.
		mItems = PersistenceManager.getInstance().getNews();
		if (mItems == null) {
			WebServiceManager.getInstance().syncCoupons();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
	            mSyncDoneReceiver, new IntentFilter(SYNC_DONE));
	}
	
	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mSyncDoneReceiver);
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);
		mList = (ListView)view.findViewById(R.id.news_list);	
		// When stored news exists, the list is filled at once. Otherwise it stays empty until the
		// sync receiver fills it.
		if (mItems != null) {
			sortItems();
			mAdapter = new NewsAdapter(getActivity(), mItems);
			mList.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		mList.setOnItemClickListener(this);
		return view;
	}
	
	@Override
    public void onStart() {
    	super.onStart();
    	EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, getString(R.string.ga_news_list));
    	EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mItems directly. This works because the adapter is built from this
		// same sorted list.
		mDelegate.newSelected(mItems.get(position));
	}
	
	private void sortItems() {// Sorting the news list, newest first
        Collections.sort(mItems, new EventComparator());
	}
	
	private class EventComparator implements Comparator<Event> {
		
		/*
		 * DESC:	Sort list by date, most recent first.
		 * IN: 		Event 	o1
		 * 			Event 	o2
		 * OUT: 	int		comparison result (0 if a date can't be parsed)
		 */
		  @Override
		  public int compare(Event o1, Event o2) {
		   // Stays 0 when either date fails to parse, so such an event compares equal to every
		   // other one.
		   int compareResult = 0;
		   try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			Date d1 = sdf.parse(o1.getDate());
			Date d2 = sdf.parse(o2.getDate());
			// The operands are reversed (d2 against d1), so later dates sort before earlier ones.
			compareResult = d2.compareTo(d1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		   return compareResult;
		  }
	}
}
