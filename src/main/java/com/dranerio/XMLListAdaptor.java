/*
 * Reuses all of CustomGrid's binding and only switches to the two-line layout, whose text2
 * receives the description.
 */
package com.dranerio;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The videos list's adapter: a row shows "title" and "description" in the given font.
 */
public class XMLListAdaptor extends CustomGrid {

	public XMLListAdaptor(Context context, int resource,
			ArrayList<HashMap<String, String>> VideosList, String type,
			Typeface font) {
		super(context, VideosList, type, font);
		layout = android.R.layout.simple_list_item_2;
	}
}
