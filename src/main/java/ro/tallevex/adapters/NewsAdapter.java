/*
 * Adapts a list of news events to rows showing title, date and content. getView inflates a row
 * only when no recycled view is passed in, and keeps that row's three text views in a ViewHolder
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package ro.tallevex.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ro.tallevex.R;
import ro.tallevex.model.Event;

/**
 * News rows in the order given: title, date and the content as plain text.
 */
public class NewsAdapter extends BaseAdapter {

	/**
	 * Held without copying, so getCount and getView always reflect the list as it is at call time.
	 */
	private List<Event> mItems;
	private LayoutInflater mInflater;

	public NewsAdapter(Context context, List<Event> items) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callers must use the position, not the id, to find the event.
		return 0;
	}

	/**
	 * Caches the row's text views so findViewById runs once per inflated row rather than on each
	 * bind.
	 */
	private static class ViewHolder {
		TextView title;
		TextView date;
		TextView description;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row to recycle: inflate one and attach a fresh holder as its
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_news, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.date = (TextView) convertView.findViewById(R.id.news_date);
			holder.description = (TextView) convertView.findViewById(R.id.news_descr);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		Event event = mItems.get(position);
		holder.title.setText(event.getTitle());
		holder.date.setText(event.getDate());
		// The content is HTML; converting it to a string keeps only the text, so tags and styling
		// are dropped.
		holder.description.setText(Html.fromHtml(event.getContent()).toString());
		return convertView;
	}
}
