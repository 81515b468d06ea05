/*
 * Lays partners out two per row as image buttons and opens a partner's link when its image is
 * tapped. Row p shows partners 2p and 2p+1. Each button carries its partner's link as its view
 * tag, and the adapter itself is the click listener that reads the tag back into a view intent.
 */
package ro.tallevex.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import ro.tallevex.R;
import ro.tallevex.imageutils.ImageLoader;
import ro.tallevex.model.Partner;

public class PartnerListAdapter extends BaseAdapter implements View.OnClickListener {

	private static class ViewHolder {
		ImageView left_button;
		ImageView right_button;
	}

	private List<Partner> mItems;
	private LayoutInflater mLayoutInflater;
	private Context ctx;
	private ImageLoader mImageLoader;

	public PartnerListAdapter(Context context, List<Partner> items) {
		this.ctx = context;
		mImageLoader = new ImageLoader(ctx);
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The caller's list is kept by reference, not copied.
		this.mItems = items;
	}

	@Override
	public int getCount() {
		// One row per pair: 5 partners give 3 rows, the last showing the fifth partner alone.
		return (mItems.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns only the left partner of a row. For row 1 that is partner 2, and partner
		// 3 cannot be reached through this method.
		return mItems.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_partner, null);
			holder = new ViewHolder();
			holder.left_button = (ImageView) convertView.findViewById(R.id.row_left_button);
			holder.right_button = (ImageView) convertView.findViewById(R.id.row_right_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		mImageLoader.DisplayImage(mItems.get(position * 2).getImage(),
				holder.left_button);
		// The link is set as the tag on every bind because a recycled row still carries the link
		// of its previous partner.
		holder.left_button.setTag(mItems.get(position * 2).getLink());
		holder.left_button.setOnClickListener(this);

		// A last row with no second partner hides its right button.
		if (position * 2 + 1 == mItems.size()) {
			holder.right_button.setVisibility(View.INVISIBLE);
			return convertView;
		}
		// Visibility is reset because a recycled row may come from a last row whose right button
		// was hidden.
		holder.right_button.setVisibility(View.VISIBLE);
		mImageLoader.DisplayImage(mItems.get(position * 2 + 1).getImage(),
				holder.right_button);
		holder.right_button.setOnClickListener(this);
		holder.right_button.setTag(mItems.get(position * 2 + 1).getLink());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String link = (String) v.getTag();
		// ACTION_VIEW on the parsed link lets the system choose an app for the link, started from
		// the context given to the constructor.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ctx.startActivity(browserIntent);
	}

}
