/*
 * Shows a list of ListViewItem values, each a drawable id and a title, as navigation drawer rows.
 * getView reuses the recycled row that the list passes in, or else inflates drawer_list_item, then
 * fills the row's image and text from the item at that position.
 */
package com.dallerex.fitit.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerex.fitit.R;

import java.util.List;

/**
 * The navigation drawer's adapter: one drawer_list_item row, image and title, per category.
 */
public class CategoryDrawerAdapter extends ArrayAdapter<CategoryDrawerAdapter.ListViewItem> {

	public static class ListViewItem {
		public final int image;
		public final String title;

		public ListViewItem(int image, String title) {
			this.image = image;
			this.title = title;
		}
	}

	public CategoryDrawerAdapter(Context context, List<ListViewItem> items) {
		super(context, R.layout.drawer_list_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflating with the parent and attachToRoot false gives the row the parent's layout
		// parameters, while the ListView itself adds the row.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(R.layout.drawer_list_item, parent, false);
		ListViewItem item = getItem(position);
		((ImageView) row.findViewById(R.id.category_image)).setImageResource(item.image);
		((TextView) row.findViewById(R.id.category_text)).setText(item.title);
		return row;
	}
}
