/*
 * Binds a list of string maps to an AdapterView. getCount and getItem read that list directly.
 * getView inflates the layout held in the layout field and fills whichever of text1 and text2 that
 * layout has, so a subclass changes what a cell shows only by assigning the field.
 */
package com.dranerio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The videos grid's adapter: a cell shows the row's "title" in the given font.
 */
public class CustomGrid extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so after setVideosList swaps it the view shows the new rows only once it
	 * is told, for example through notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> VideosList;
	private Typeface font;
	/**
	 * This one-line layout has only text1, so a grid cell shows the title and the description
	 * lookup finds no view.
	 */
	protected int layout = android.R.layout.simple_list_item_1;

	public CustomGrid(Context context,
			ArrayList<HashMap<String, String>> VideosList, String type,
			Typeface font) {
		this.context = context;
		this.VideosList = VideosList;
		this.font = font;
	}

	public void setVideosList(ArrayList<HashMap<String, String>> VideosList) {
		this.VideosList = VideosList;
	}

	@Override
	public int getCount() {
		return VideosList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return VideosList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and both texts are rewritten on every call, so no
		// earlier row's text stays behind.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(layout, parent,
					false);
		show(convertView, android.R.id.text1, getItem(position).get("title"));
		show(convertView, android.R.id.text2,
				getItem(position).get("description"));
		return convertView;
	}

	private void show(View row, int id, String text) {
		TextView textView = row.findViewById(id);
		// The null check lets layouts without text2 through; a row without the key passes null to
		// setText.
		if (textView != null) {
			textView.setText(text);
			textView.setTypeface(font);
		}
	}
}
