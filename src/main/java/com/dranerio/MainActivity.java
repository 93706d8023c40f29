/*
 * Shows the videos screen. It starts one getJSONYTCVideoData load when created and another on each
 * refresh tap, and both pass the same channel, names, font and Style.
 */
package com.dranerio;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: the channel's videos in a grid (extra "Style" 1, the default) or a list (2), with
 * a refresh button at the top.
 */
public class MainActivity extends Activity {
	private int Style;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		Style = getIntent().getIntExtra("Style", 1);
		// Style 2 hides the grid; every other value, including the default 1, hides the list.
		findViewById(Style == 2 ? R.id.Videos_gridview : R.id.videoList)
				.setVisibility(View.GONE);
		findViewById(R.id.refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing first means the following load sees isDataStored(0) as false
						// instead of reusing rows kept from earlier.
						getJSONYTCVideoData.ClearRecivedData();
						// VideosTest expects the box to stay hidden after a successful reload.
						findViewById(R.id.errorbox).setVisibility(View.GONE);
						loadVideos();
					}
				});
		loadVideos();
	}

	private void loadVideos() {
		new getJSONYTCVideoData(this, findViewById(android.R.id.content),
				getString(R.string.channel_id), Typeface.DEFAULT,
				getJSONYTCVideoData.isDataStored(0), false,
				getString(R.string.app_name), getString(R.string.section_name),
				0, Style, 0).execute();
	}
}
