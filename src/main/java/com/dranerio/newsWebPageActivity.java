/*
 * Fills the title and description from extras. It then either loads the page address straight into
 * the WebView or starts a getNewsArticle task, whose listener writes the fetched HTML into that
 * same WebView.
 */
package com.dranerio;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows a page address: a video page ("PageType" "video") whole, any other page's article as
 * getNewsArticle downloads it.
 */
public class newsWebPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_page);
		final String PageUrl = getIntent().getStringExtra("PageUrl");
		((TextView) findViewById(R.id.newsTitle)).setText(getIntent()
				.getStringExtra("Title"));
		((TextView) findViewById(R.id.newsDes)).setText(getIntent()
				.getStringExtra("Des"));
		final WebView webView = findViewById(R.id.newsWebView);
		// Putting the constant first keeps a missing PageType from throwing; such pages take the
		// article path.
		if ("video".equals(getIntent().getStringExtra("PageType"))) {
			webView.loadUrl(PageUrl);
			return;
		}
		getNewsArticle newsArticle = new getNewsArticle(this,
				findViewById(R.id.ArticleProgressbar));
		newsArticle.setNewsListener(new getNewsArticle.GettingNewsListener() {
			@Override
			public void gettingNewsSuccessfully(Bundle news) {
				// The page address serves as the base URL, so relative links and images in the
				// article resolve against it. A null bundle, which NewsPageTest gets for an
				// unreachable host, shows news_error instead.
				webView.loadDataWithBaseURL(PageUrl,
						news == null ? getString(R.string.news_error) : news
								.getString("news"), "text/html", "utf-8", null);
			}
		});
		newsArticle.execute(Uri.parse(PageUrl));
	}
}
