/*
 * Drives MainActivity end to end against the local search stub. setUp points the YouTubeSearchUrl
 * preference at the stub and clears the stored rows. Tests start the activity in grid or list
 * style, then read back the row maps, the visibility of views and the intents that taps start.
 * tearDown stops the server and restores the stub's static data path.
 */
package com.dranerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import stubs.YouTubeSearchStub;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {
	/**
	 * The order expected from the stub's default data file, newest upload first.
	 */
	private static final List<String> CHANNEL_VIDEOS = Arrays.asList("vidNew", "vidMid", "vidOld");
	private HttpServer server;

	@Before
	public void setUp() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Stored rows outlive an activity (secondStartShowsCachedRowsUntilCleared relies on that),
		// so each test starts with none.
		getJSONYTCVideoData.ClearRecivedData();
		server = YouTubeSearchStub.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("YouTubeSearchUrl",
						"http://localhost:" + server.getAddress().getPort() + "/youtube/v3/search")
				.commit();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// The paging test points this static field at a temporary file; restoring it keeps later
		// tests on the default data.
		YouTubeSearchStub.data = Paths.get("stubs", "videos.tsv");
	}

	private static MainActivity start(int style) {
		MainActivity activity = Robolectric
				.buildActivity(MainActivity.class, new Intent().putExtra("Style", style)).setup().get();
		// Because AsyncTask runs inline, this idle lets the load's result reach the views before
		// the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static List<String> shownIds(MainActivity activity, int viewId) {
		AdapterView<?> view = activity.findViewById(viewId);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < view.getCount(); i++)
			ids.add(((HashMap<String, String>) view.getItemAtPosition(i)).get("videoId"));
		return ids;
	}

	private static String playerVideoTapped(MainActivity activity, int viewId, int position) {
		AdapterView<?> view = activity.findViewById(viewId);
		// Position 1 must start StandalonePlayerActivity carrying that row's videoId.
		view.performItemClick(null, position, position);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandalonePlayerActivity.class.getName(), started.getComponent().getClassName());
		return started.getStringExtra("videoid");
	}

	@Test
	public void gridShowsChannelVideosNewestFirstAndTapOpensWatchPage() {
		MainActivity activity = start(1);
		assertEquals(CHANNEL_VIDEOS, shownIds(activity, R.id.Videos_gridview));
		assertEquals(View.GONE, activity.findViewById(R.id.videoList).getVisibility());
		assertEquals("vidMid", playerVideoTapped(activity, R.id.Videos_gridview, 1));

		// Robolectric only records the started intent, so the player is built separately with the
		// id that the tap produced.
		StandalonePlayerActivity player = Robolectric.buildActivity(StandalonePlayerActivity.class,
				new Intent().putExtra("videoid", "vidMid")).setup().get();
		Intent watch = shadowOf(player).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("https://www.youtube.com/watch?v=vidMid", watch.getDataString());
		assertTrue(player.isFinishing());
	}

	@Test
	public void listShowsTitlesAndDescriptions() {
		MainActivity activity = start(2);
		AdapterView<?> list = activity.findViewById(R.id.videoList);
		assertEquals(CHANNEL_VIDEOS, shownIds(activity, R.id.videoList));
		assertEquals(View.GONE, activity.findViewById(R.id.Videos_gridview).getVisibility());
		// A fresh row from the list's adapter must show the title in text1 and the description in
		// text2.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Newest video", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("The latest upload", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		assertEquals("vidNew", playerVideoTapped(activity, R.id.videoList, 0));
	}

	@Test
	public void unreachableServerShowsErrorAndRefreshLoads() throws IOException {
		// The port is kept so that the restarted stub listens where the stored URL still points.
		int port = server.getAddress().getPort();
		server.stop(0);
		MainActivity activity = start(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.errorbox).getVisibility());
		// Only the start of the message is compared.
		assertTrue(((TextView) activity.findViewById(R.id.errormessage)).getText().toString()
				.startsWith("عذرا"));

		server = YouTubeSearchStub.start(port);
		// The refresh must hide the error box and fetch the full list from the restarted server.
		activity.findViewById(R.id.refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.findViewById(R.id.errorbox).getVisibility());
		assertEquals(CHANNEL_VIDEOS, shownIds(activity, R.id.Videos_gridview));
	}

	@Test
	public void secondStartShowsCachedRowsUntilCleared() {
		start(1);
		// With the server down, the second start can show rows only from storage.
		server.stop(0);
		assertEquals(CHANNEL_VIDEOS, shownIds(start(1), R.id.Videos_gridview));
		getJSONYTCVideoData.ClearRecivedData();
		assertFalse(getJSONYTCVideoData.isDataStored(0));
	}

	private static int scrollToBottom(MainActivity activity, int viewId) {
		AbsListView view = activity.findViewById(viewId);
		// Selecting the last row scrolls to the end; the idle lets the next-page load that this
		// sets off finish.
		view.setSelection(view.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		return view.getCount();
	}

	@Test
	public void scrollingToTheBottomLoadsTheNextPageEvenAfterACachedStart() throws IOException {
		List<String> lines = new ArrayList<>();
		// Makes 101 results for the channel the app asks for, with ids v000 to v100 and
		// publishedAt 000 to 100, so the date order puts v100 first.
		for (int i = 0; i <= 100; i++)
			lines.add(String.format("UCdranerioChannelVideos\tyoutube#video\tv%03d\t%03d\tt\td", i, i));
		YouTubeSearchStub.data = Files.write(Files.createTempFile("videos", ".tsv"), lines);
		MainActivity grid = start(1);
		// A first page holds 50 rows: v100 down to v051.
		assertEquals(50, grid.<AbsListView>findViewById(R.id.Videos_gridview).getCount());
		// One scroll adds exactly one page, so 50 + 50 = 100 rows, not all 101.
		assertEquals(100, scrollToBottom(grid, R.id.Videos_gridview));
		MainActivity list = start(2);
		// This second start begins from the 100 rows the grid run stored. Its one next page holds
		// the last row, which gives 101.
		assertEquals(101, scrollToBottom(list, R.id.videoList));
		List<String> ids = shownIds(list, R.id.videoList);
		// Indexes 49 and 50 straddle the page border: v051 ends the first page and v050 starts the
		// second.
		assertEquals(Arrays.asList("v100", "v051", "v050", "v000"),
				Arrays.asList(ids.get(0), ids.get(49), ids.get(50), ids.get(100)));
	}
}
