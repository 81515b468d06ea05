/*
 * Shows discounts as rows with a thumbnail, name and description, and narrows them by a typed
 * prefix. originalItems holds the full set copied at construction, and items holds the rows on
 * screen. The filter matches against originalItems, and publishResults refills items with the
 * result. Every step that touches items or originalItems holds mLock, including the reads in
 * getCount, getItem and getView.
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
import ro.tallevex.model.Discount;

public class DiscountListAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater mInflater;
	private ArrayList<Discount> items;
	private ArrayList<Discount> originalItems = new ArrayList<Discount>();
	private ImageLoader mImageLoader;

	private final Object mLock = new Object();

	public DiscountListAdapter(Context ctx, List<Discount> items) {
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(ctx);
		// The incoming list must not be null, because it is copied at once. items and
		// originalItems hold the same Discount objects in separate lists.
		this.items = new ArrayList<Discount>(items);
		cloneItems(items);
	}

	/**
	 * This appends to originalItems, so a second call duplicates every discount.
	 */
	protected void cloneItems(List<Discount> items) {
		for (Discount obj : items)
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
			// Discount rows reuse the coupon row layout and its three views.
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
		Discount discount;
		synchronized (mLock) {
			discount = items.get(position);
		}
		mImageLoader.DisplayImage(discount.getThumbnail(), holder.image);
		holder.name.setText(discount.getName());
		holder.subtitle.setText(discount.getDescription());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				final FilterResults results = new FilterResults();

				// A null or empty prefix restores the whole set. publishResults copies
				// originalItems into items, so the two lists never become the same object.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {

						results.values = originalItems;
						results.count = originalItems.size();

					}
				} else {
					synchronized (mLock) {
						final String prefixString = prefix.toString()
								.toLowerCase();

						final ArrayList<Discount> newValues = new ArrayList<Discount>();
						final ArrayList<Discount> copyValues = new ArrayList<Discount>();
						copyValues.addAll(originalItems);

						final int count = copyValues.size();

						for (int i = 0; i < count; i++) {
							final Discount value = copyValues.get(i);
							// The lowercased name is compared with the lowercased prefix. A null
							// name makes toLowerCase throw.
							final String valueText = value.getName().toLowerCase();

							// First match against the whole, non-splitted value
							if (valueText.startsWith(prefixString)) {
								newValues.add(value);
							} else {
								// When the whole name fails to match, each word split on single
								// spaces is tried. For example, "sum" matches "Big Summer Sale"
								// through "summer". Repeated spaces produce empty words, which
								// never match because an empty prefix never reaches this branch.
								final String[] words = valueText.split(" ");
								final int wordCount = words.length;

								// Start at index 0, in case valueText starts
								// with space(s)
								for (int k = 0; k < wordCount; k++) {
									if (words[k].startsWith(prefixString)) {
										newValues.add(value);
										// Stopping at the first matching word keeps each discount
										// in the result at most once.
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
					ArrayList<Discount> newValues = (ArrayList<Discount>) results.values;

					// items is refilled in place, so getCount and getView read the new rows under
					// the same lock.
					items.clear();
					for (Discount item : newValues)
						items.add(item);
					// The list is told once items holds the new rows, so it reads their new count.
					notifyDataSetChanged();
				}
			}
		};
		return filter;
	}

}
