/*
 * Backs the navigation menu with seven fixed rows, each pairing a localized label with an icon.
 * The label list and the icon list are filled in the same order, so one position indexes both.
 * getView reads the label and icon at that position into a new or recycled row.
 */
package ro.tallevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import ro.tallevex.R;
import ro.tallevex.views.TallevexTextView;

public class MenuAdapter extends BaseAdapter {
	
	private ArrayList<String> mItems;
	private ArrayList<Integer> mImages;
	
	private LayoutInflater mInflater;
	
	public MenuAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The order of these labels must match the order of the icons below. Adding an entry to
		// one list without the other pairs labels with the wrong icons or makes getView run past
		// the end of mImages.
		mItems = new ArrayList<String>();
		mItems.add(context.getString(R.string.coupons));
		mItems.add(context.getString(R.string.discounts));
		mItems.add(context.getString(R.string.partners));
		mItems.add(context.getString(R.string.news));
		mItems.add(context.getString(R.string.map));
		mItems.add(context.getString(R.string.info));
		mItems.add(context.getString(R.string.logout));
		
		mImages = new ArrayList<Integer>();
		mImages.add(R.drawable.bt_coupons);
		mImages.add(R.drawable.bt_discount);
		mImages.add(R.drawable.bt_partners);
		mImages.add(R.drawable.bt_news);
		mImages.add(R.drawable.bt_map);
		mImages.add(R.drawable.bt_info);
		mImages.add(R.drawable.bt_logout_red);
	}

	@Override
	public int getCount() {
		// The row count comes from the labels alone, so mImages needs at least as many entries as
		// mItems.
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	/**
	 * The holder is kept as the row's tag so a recycled row skips both findViewById lookups.
	 */
	private class ViewHolder {
		TallevexTextView textView;
		ImageView imageView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_menu, null);
			holder = new ViewHolder();
			holder.textView = (TallevexTextView) convertView.findViewById(R.id.menu_title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.menu_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(mItems.get(position));
		// Each row sets its icon again because a recycled row still shows the icon of its previous
		// position.
		holder.imageView.setImageResource(mImages.get(position));
		return convertView;
	}
	
}
