/*
 * Never shows a layout: onCreate fires the view intent and finish() ends the activity at once.
 */
package com.dranerio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the video in the extra "videoid" to the YouTube player outside the app, through its watch
 * address, and closes.
 */
public class StandalonePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no "videoid" extra, string concatenation gives an address ending in v=null.
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://www.youtube.com/watch?v="
						+ getIntent().getStringExtra("videoid"))));
		finish();
	}
}
