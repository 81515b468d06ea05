/*
 * Shows the stored partners in a list and keeps it current through a sync. onCreate reads the
 * partners from PersistenceManager and starts a WebServiceManager sync only when none are stored.
 * onCreateView fills the list if data was already there. While the fragment is resumed, a local
 * receiver waits for SYNC_DONE, rereads storage and swaps in a fresh adapter. onStart reports the
 * screen view to analytics each time the fragment starts.
 */
package ro.tallevex.fragments;

import static ro.tallevex.utils.TallevexConstants.SYNC_DONE;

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
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

import ro.tallevex.R;
import ro.tallevex.adapters.PartnerListAdapter;
import ro.tallevex.model.Partner;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.webservice.WebServiceManager;

public class PartnersFragment extends Fragment {

	/**
	 * Replaced by a new adapter, never updated in place, each time the data is reloaded.
	 */
	private PartnerListAdapter mAdapter;
	/**
	 * Set in onCreate before onCreateView reads it; null while storage holds no partners.
	 */
	private List<Partner> mItems;
	private ListView mListView;
	
	/**
	 * Rereads the partners from storage once a sync reports done and builds a new adapter, so the
	 * list shows what the sync stored.
	 */
	BroadcastReceiver mSyncDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        		// mListView is already set here, because onCreateView runs before onResume
        		// registers this receiver.
        		mItems = PersistenceManager.getInstance().getPartners();
            	mAdapter = new PartnerListAdapter(getActivity(), mItems);
            	mListView.setAdapter(mAdapter);
            	mAdapter.notifyDataSetChanged();
        }

    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A null list means no partners are stored. Only then is a sync started; the receiver
		// listens while the screen is shown.
		mItems = PersistenceManager.getInstance().getPartners();
		if (mItems == null) {
			WebServiceManager.getInstance().syncCoupons();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_partners, null);
		mListView = (ListView)view.findViewById(R.id.partners_list);
		// When null, the list is left without an adapter until the receiver fills it after a sync.
		if (mItems != null) {
			mAdapter = new PartnerListAdapter(getActivity(), mItems);
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}
		return view;
	}
	
	@Override
    public void onStart() {
    	super.onStart();
    	EasyTracker.getInstance(getActivity()).set(Fields.SCREEN_NAME, getString(R.string.ga_sponsors));
    	EasyTracker.getInstance(getActivity()).send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering in onResume and unregistering in onPause keep the calls paired, so the
		// receiver is active only while the fragment is resumed.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
	            mSyncDoneReceiver, new IntentFilter(SYNC_DONE));
	}
	
	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mSyncDoneReceiver);
		super.onPause();
	}
}
