/*
 * Shows coupons as rows with a thumbnail, name and description, and narrows them by a typed
 * prefix. Two lists are kept: originalItems is the full set copied at construction and never
 * changed by filtering, and items holds the rows on screen. The filter builds its matches from
 * originalItems, and publishResults copies them into items. Both steps hold mLock, which also
 * guards the reads in getCount, getItem and getView.
 */
package ro.tallevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ro.tallevex.R;
import ro.tallevex.imageutils.ImageLoader;
import ro.tallevex.model.Coupon;

public class CouponListAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private ArrayList<Coupon> items;
	private ArrayList<Coupon> originalItems = new ArrayList<Coupon>();
	private ImageLoader mImageLoader;

	private final Object mLock = new Object();

	public CouponListAdapter(Context ctx, List<Coupon> items) {
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(ctx);
		// A null list gives an empty adapter instead of failing.
		if (items == null) {
			this.items = new ArrayList<Coupon>();
			this.originalItems = new ArrayList<Coupon>();
		} else {
			this.items = new ArrayList<Coupon>(items);
			// originalItems is a separate list holding the same Coupon objects, so clearing items
			// during filtering never shrinks the full set.
			cloneItems(items);
		}
	}

	/**
	 * This appends rather than replaces, so calling it again adds every coupon a second time.
	 */
	protected void cloneItems(List<Coupon> items) {
		for (Coupon obj : items)
			originalItems.add(obj);
	}

	@Override
	public int getCount() {
		synchronized (mLock) {
			return (items != null) ? items.size() : 0;
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (mLock) {
			return items.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHolder {
		TextView name;
		TextView subtitle;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_coupon, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.row_image);
			holder.name = (TextView) convertView.findViewById(R.id.row_name);
			holder.subtitle = (TextView) convertView
					.findViewById(R.id.row_subtitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon;
		synchronized (mLock) {
			coupon = items.get(position);
		}
		mImageLoader.DisplayImage(coupon.getThumbnail(), holder.image);
		holder.name.setText(coupon.getName());
		holder.subtitle.setText(coupon.getDescription());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				final FilterResults results = new FilterResults();

				// A null or empty prefix restores every coupon. results.values is then
				// originalItems itself, but publishResults copies its entries into items, so the
				// two lists stay distinct.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {

						results.values = originalItems;
						results.count = originalItems.size();

					}
				} else {
					synchronized (mLock) {
						final String prefixString = prefix.toString()
								.toLowerCase();

						final ArrayList<Coupon> newValues = new ArrayList<Coupon>();
						final ArrayList<Coupon> copyValues = new ArrayList<Coupon>();
						// The scan runs over a snapshot of originalItems taken under the lock.
						copyValues.addAll(originalItems);

						final int count = copyValues.size();

						for (int i = 0; i < count; i++) {
							final Coupon value = copyValues.get(i);
							// Matching ignores case because both the name and the prefix are
							// lowercased. A name must not be null, or toLowerCase throws.
							final String valueText = value.getName().toLowerCase();

							// First match against the whole, non-splitted value
							if (valueText.startsWith(prefixString)) {
								newValues.add(value);
							} else {
								// A coupon also matches when any space-separated word starts with
								// the prefix. For example, "piz" matches "Big Pizza" through
								// "pizza", even though the whole name starts with "big".
								final String[] words = valueText.split(" ");
								final int wordCount = words.length;

								// Start at index 0, in case valueText starts
								// with space(s)
								for (int k = 0; k < wordCount; k++) {
									if (words[k].startsWith(prefixString)) {
										newValues.add(value);
										// The break adds a coupon only once, even when several of
										// its words match.
										break;
									}
								}
							}
						}

						results.values = newValues;
						results.count = newValues.size();
					}
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				synchronized (mLock) {
					ArrayList<Coupon> newValues = (ArrayList<Coupon>) results.values;

					// Clearing is safe when results.values is originalItems, because items is a
					// different list.
					items.clear();
					for (Coupon item : newValues)
						items.add(item);
					// The list is told once items holds the new rows, so it reads their new count.
					notifyDataSetChanged();
				}
			}
		};
		return filter;
	}

}
