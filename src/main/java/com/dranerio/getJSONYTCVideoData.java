/*
 * Loads a YouTube channel's videos in the background, one search page per run, and shows them in a
 * grid (Style 1) or a list (Style 2). onPreExecute builds the query, doInBackground either fetches
 * and parses a page into maps or only checks the cache, and onPostExecute binds the result on the
 * UI thread. Parsed rows go into a static cache keyed by section number, shared by every instance.
 * A first run (addingstate false) creates the adapter and listeners. Reaching the bottom of the
 * view starts a new appending instance, which adds the next page to the same cached list and
 * refreshes the static adapter, so a first run must come before any appending one.
 */
package com.dranerio;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class getJSONYTCVideoData extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Static so an appending run, which is a new instance, can reach the adapter built by the
	 * first run. Only the adapter matching Style is set.
	 */
	private static CustomGrid adapter;
	private static XMLListAdaptor xmlListAdaptor;
	private ArrayList<HashMap<String, String>> YTCVideosList;
	private JSONParser jsonParser;
	private String TAG_SUCCESS = "success";
	/**
	 * TAG_VIDEOS names the response array that doInBackground walks. TAG_videoWebsite is the map
	 * key the click handlers test to choose between the player and a web page.
	 */
	private String TAG_VIDEOS = "items";
	private String TAG_ID = "id";
	private String TAG_videoTitle = "videoTitle";
	private String TAG_videoDescription = "videoDescription";
	private String TAG_videoWebsite = "videoWebsite";
	private String TAG_tags = "tags";
	private String TAG_created_at = "created_at";
	private String TAG_vdeoSection = "vdeoSection";
	private String TAG_Appname = "Appname";
	private String TAG_VideoLink = "VideoLink";
	private Context context;
	private View view;
	private String ChannelId;
	private Typeface font;
	private List<NameValuePair> list;
	private JSONArray Videos;
	private GridView grid;
	private ListView listView;
	/**
	 * When true, no request is sent, and the run succeeds only if the cache already holds a
	 * non-empty list for SectionNumber.
	 */
	private Boolean getDataFromCache;
	private ProgressBar progressBar;
	private String Appname;
	private String SectionName;
	private int NumlastRecord;
	// Shared like the adapters: the rows the server holds for the section shown, and the token of
	// its next page.
	private static int numAllrowsInserver;
	private static String NextPageToken;
	/**
	 * True for a run that appends the next page to the cached list and refreshes the existing
	 * adapter instead of building a new one.
	 */
	private Boolean addingstate;
	private int SectionNumber;
	/**
	 * Keyed by String.valueOf(SectionNumber), so section 3 is stored under "3". Each value is the
	 * list object the adapters and click handlers hold.
	 */
	private static HashMap<String, ArrayList<HashMap<String, String>>> CashedDataForAllPagesType = new HashMap<String, ArrayList<HashMap<String, String>>>();
	private int Style;

	/**
	 * Empties the cache for every section. After this, isDataStored returns false and cache-only
	 * runs fail until a network run fills the cache again.
	 */
	public static void ClearRecivedData() {

		getJSONYTCVideoData.CashedDataForAllPagesType.clear();
	}

	/**
	 * True only when the section has a non-empty list. A missing key makes get return null, and
	 * the NullPointerException from size() is caught and gives false.
	 */
	public static Boolean isDataStored(int SectionNumber) {
		Boolean DataStored;
		try {
			if (getJSONYTCVideoData.CashedDataForAllPagesType.size() > 0) {
				if (getJSONYTCVideoData.CashedDataForAllPagesType.get(
						String.valueOf(SectionNumber)).size() > 0)
					DataStored = true;
				else
					DataStored = false;

			} else
				DataStored = false;
		} catch (Exception e) {
			DataStored = false;
		}
		return DataStored;

	}

	public getJSONYTCVideoData(Context context, View view, String ChannelId,
			Typeface font, Boolean getDataFromCache, Boolean addingstate,
			String Appname, String SectionName, int NumlastRecord, int Style,
			int SectionNumber) {

		this.context = context;
		this.view = view;
		this.ChannelId = ChannelId;
		this.font = font;
		this.getDataFromCache = getDataFromCache;
		jsonParser = new JSONParser();
		this.Appname = Appname;
		this.SectionName = SectionName;
		this.NumlastRecord = NumlastRecord;
		this.addingstate = addingstate;
		this.Style = Style;
		this.SectionNumber = SectionNumber;
		// Looked up once here, so the given view must contain R.id.VideosProgressbar before the
		// task is built.
		progressBar = view
				.findViewById(R.id.VideosProgressbar);

	}

	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
		// The list is rebuilt on every run. The request asks for the newest videos first, and
		// maxResults limits one response to at most 50 items; an appending run asks for the next page.
		list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("key",
				"YOUR_YOUTUBE_API_KEY"));
		list.add(new BasicNameValuePair("channelId", ChannelId));
		list.add(new BasicNameValuePair("part", "snippet,id"));
		list.add(new BasicNameValuePair("order", "date"));
		list.add(new BasicNameValuePair("maxResults", "50"));
		// The token comes from the static field, which the latest successful network run of any
		// instance wrote.
		if (addingstate)
			list.add(new BasicNameValuePair("pageToken", NextPageToken));

	}

	@Override
	protected Boolean doInBackground(Void... args) {
		JSONObject json;
		Boolean TaskCompleteSuccesfully;
		if (getDataFromCache == false) {
			// The endpoint is read from the default shared preferences under "YouTubeSearchUrl"
			// and falls back to the v3 search URL, sent as a GET with the pairs built in
			// onPreExecute.
			json = jsonParser.makeHttpRequest(PreferenceManager
					.getDefaultSharedPreferences(context).getString("YouTubeSearchUrl",
					"https://www.googleapis.com/youtube/v3/search"), "GET", list);
			try {
				if (json != null) {

					// A first load starts a new list. An appending run keeps adding to the cached
					// list object itself, so the rows reach the adapter and listeners that already
					// hold it.
					if (addingstate == false)
						YTCVideosList = new ArrayList<HashMap<String, String>>();
					else
						YTCVideosList = CashedDataForAllPagesType.get(String.valueOf(SectionNumber));
					Videos = json.getJSONArray(TAG_VIDEOS);
					for (int i = 0; i < Videos.length(); i++) {
						// Each item is parsed in its own try, so an item whose id has no videoId,
						// or whose snippet lacks a field, is skipped without failing the page.
						try {
							JSONObject c = Videos.getJSONObject(i);
							String videoid = c.getJSONObject("id").getString(
									"videoId");
							JSONObject Snippet = c.getJSONObject("snippet");
							String publishedAt = Snippet
									.getString("publishedAt");
							String title = Snippet.getString("title");
							
							// Every row built here is tagged "youtube", so tapping it opens the
							// player branch of the click handlers.
							String videoWebsite="youtube";
							
							String description = Snippet
									.getString("description");

							String videoImageUrl = "http://img.youtube.com/vi/"
									+ videoid + "/hqdefault.jpg";

							// creating new HashMap

							HashMap<String, String> map = new HashMap<String, String>();
							// adding each child
							// node to HashMap
							// key => value
							map.put("videoId", videoid);
							map.put("publishedAt", publishedAt);
							map.put("title", title);
							map.put(TAG_videoWebsite, videoWebsite);
							map.put("description", description);
							map.put("videoImageUrl", videoImageUrl);
							// adding HashList to ArrayList
							YTCVideosList.add(map);
						} catch (Exception e) {

						}
					}
					// A first load replaces any earlier list cached for this section; an appending
					// one has added to it. Without a next page, the rows held are all there are.
					getJSONYTCVideoData.CashedDataForAllPagesType.put(
							String.valueOf(SectionNumber), YTCVideosList);
					// optString with a null fallback leaves the token null on the last page.
					NextPageToken = json.optString("nextPageToken", null);
					// For example, a response with a token and totalResults 120 gives 120. With no
					// token and 73 rows held, it gives 73, so the scroll check size < total fails
					// and loading stops.
					numAllrowsInserver = NextPageToken != null ? json.getJSONObject(
							"pageInfo").getInt("totalResults") : YTCVideosList.size();
					TaskCompleteSuccesfully = true;

				} else if (getDataFromCache == false)
					TaskCompleteSuccesfully = false;
				else
					TaskCompleteSuccesfully = true;

			} catch (Exception e) {
				e.printStackTrace();
				TaskCompleteSuccesfully = false;
			}

		} else {

			// In cache-only mode, success depends on whether the list is non-empty. A missing key
			// throws and is caught as failure.
			try {
				if (getJSONYTCVideoData.CashedDataForAllPagesType.get(
						String.valueOf(SectionNumber)).size() > 0)
					TaskCompleteSuccesfully = true;
				else
					TaskCompleteSuccesfully = false;
			} catch (Exception e) {
				TaskCompleteSuccesfully = false;
			}

		}

		return TaskCompleteSuccesfully;
	}

	@Override
	protected void onPostExecute(Boolean TaskCompleteSuccesfully) {

		progressBar.setVisibility(View.GONE);
		if (TaskCompleteSuccesfully) {

			// The listeners below capture this list. Because appending runs grow the same object,
			// a click position also indexes rows added later.
			final ArrayList<HashMap<String, String>> AllDataSection = CashedDataForAllPagesType
					.get(String.valueOf(SectionNumber));
			// Any Style other than 1 or 2 binds nothing, though the progress bar is still hidden.
			if (Style == 1) {
				if (!addingstate) {
					// Updating parsed JSON data into Grid View
					adapter = new CustomGrid(context, AllDataSection,
							"YTCvideo", font);
					grid = view
							.findViewById(R.id.Videos_gridview);

					grid.setAdapter(adapter);
					grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {

							HashMap<String, String> VideoData = AllDataSection
									.get(position);
							
							// Rows not tagged "youtube" open newsWebPageActivity with videoId as
							// the page URL. FLAG_ACTIVITY_NEW_TASK lets startActivity work when
							// context is not an Activity.
							if(!VideoData.get(TAG_videoWebsite).equals("youtube")){
								Intent TonewsPage = new Intent(context,
										newsWebPageActivity.class);
								TonewsPage.putExtra("Title",VideoData.get("title"));
								TonewsPage.putExtra("Des",VideoData.get("description"));
								TonewsPage.putExtra("PageUrl",VideoData.get("videoId"));
								TonewsPage.putExtra("PageType","video");
								TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(TonewsPage);
								
								
								
							}else{
								
								Intent i = new Intent(context,
										StandalonePlayerActivity.class);
								// Sending youtube video id to the player
								// activity
								i.putExtra("videoid", VideoData.get("videoId"));
								// Starting Player Activity
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
								
							}		
						}
					});
					// Setting the Listener to the GridView to detect the reach
					// to bottom end of GridView
					grid.setOnScrollListener(new AbsListView.OnScrollListener() {
						// onScroll fires repeatedly while the bottom is visible. This flag, kept
						// per listener, lets only one appending task start until the user scrolls
						// away from the bottom.
						Boolean triggered = false;

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							// The bottom is reached when the visible range ends at the last item:
							// for example, first 40 plus 10 visible equals a total of 50.
							if (firstVisibleItem + visibleItemCount == totalItemCount) {

								// The static total is whatever the latest network run stored.
								if (AllDataSection.size() < numAllrowsInserver) {
									if (triggered == false) {
										/*
										 * Download more data from
										 * server
										 */
										getJSONYTCVideoData getJSONData = new getJSONYTCVideoData(
												context, getJSONYTCVideoData.this.view, ChannelId, font,
												false, true, Appname,
												SectionName, 20, Style, SectionNumber);
										getJSONData.execute();
										// The grid stays disabled until a scroll no longer ends at
										// the last item, for example once appended rows raise the
										// item count.
										grid.setEnabled(false);
										triggered = true;
									}
								}

							} else {
								grid.setEnabled(true);
								triggered = false;
							}

						}
					});
				} else {
					// An appending run keeps the existing adapter, scroll position and listeners,
					// and only points the adapter at the grown list.
					adapter.setVideosList(AllDataSection);
					adapter.notifyDataSetChanged();
				}
			}
			// Same flow as the grid, using the ListView and XMLListAdaptor.
			if (Style == 2) {
				if (!addingstate) {
					// Updating parsed JSON data into ListView
					xmlListAdaptor = new XMLListAdaptor(context, 0,
							AllDataSection, "YTCvideo", font);
					listView = view
							.findViewById(R.id.videoList);

					listView.setAdapter(xmlListAdaptor);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								final View view, int position, long id) {

							HashMap<String, String> VideoData = AllDataSection
									.get(position);

							if(!VideoData.get(TAG_videoWebsite).equals("youtube")){
								Intent TonewsPage = new Intent(context,
										newsWebPageActivity.class);
								TonewsPage.putExtra("Title",VideoData.get("title"));
								TonewsPage.putExtra("Des",VideoData.get("description"));
								TonewsPage.putExtra("PageUrl",VideoData.get("videoId"));
								TonewsPage.putExtra("PageType","video");
								TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(TonewsPage);
								
								
								
							}else{
								
								Intent i = new Intent(context,
										StandalonePlayerActivity.class);
								// Sending youtube video id to the player
								// activity
								i.putExtra("videoid", VideoData.get("videoId"));
								// Starting Player Activity
								i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
								
							}
							
						}
					});
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						Boolean triggered = false;

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

							if (firstVisibleItem + visibleItemCount == totalItemCount) {

								if (AllDataSection.size() < numAllrowsInserver) {
									if (triggered == false) {
										/*
										 * Download more data from
										 * server
										 */
										getJSONYTCVideoData getJSONData = new getJSONYTCVideoData(
												context, getJSONYTCVideoData.this.view, ChannelId, font,
												false, true, Appname,
												SectionName, 20, Style, SectionNumber);
										getJSONData.execute();
										listView.setEnabled(false);
										triggered = true;
									}
								}

							} else {
								listView.setEnabled(true);
								triggered = false;
							}

						}
					});
				} else {
					xmlListAdaptor.setVideosList(AllDataSection);
					xmlListAdaptor.notifyDataSetChanged();
				}
			}

		} else {

			// On failure, the error box is shown with a fixed message in the bold typeface. Any
			// list already shown is left as it was.
			progressBar.setVisibility(View.GONE);

			TextView ErrorMessage = view
					.findViewById(R.id.errormessage);
			RelativeLayout ErrorBox = view
					.findViewById(R.id.errorbox);
			ErrorBox.setVisibility(View.VISIBLE);
			ErrorMessage.setTypeface(font, Typeface.BOLD);
			ErrorMessage
					.setText("عذرا , حصل خطأ أثناء الأتصال بالخادم يرجى المحاولة مرة أخرى من خلال الضغط على زر التحديث في الأعلى");

		}

	}
}
