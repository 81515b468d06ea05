/*
 * Feeds a list view with category rows. The constructor builds the row list once, with a synthetic
 * entry first and then the categories returned by the persistence singleton, and the list is not
 * refreshed afterwards. getView inflates a row or reuses one and writes the category name at that
 * position into it.
 */
package ro.tallevex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import ro.tallevex.R;
import ro.tallevex.model.Category;
import ro.tallevex.persistence.PersistenceManager;
import ro.tallevex.views.TallevexTextView;

public class CategoryAdapter extends BaseAdapter {
	
	private List<Category> mItems;
	private LayoutInflater mInflater;
	
	public CategoryAdapter (Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItems = new ArrayList<Category>();
		// The first row has id "0" and the localized "all" label, so position 0 is always this
		// synthetic entry and stored categories start at position 1.
		Category all = new Category();
		all.setId("0");
		all.setName(context.getString(R.string.all));
		mItems.add(all);
		mItems.addAll(PersistenceManager.getInstance().getCategories());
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
		// Every row reports id 0; callers identify a row through getItem(position).
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TallevexTextView textView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.row_category, null);
			textView = (TallevexTextView) convertView.findViewById(R.id.category_text);
			// The text view is stored as the row's tag so a recycled row skips findViewById.
			convertView.setTag(textView);
		} else {
			textView = (TallevexTextView) convertView.getTag();
		}
		Category cat = mItems.get(position);
		textView.setText(cat.getName());
		return convertView;
	}
}
