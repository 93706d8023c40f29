/*
 * Opens newsWebPageActivity with chosen extras and checks what its WebView was asked to load. The
 * local search stub server acts as the article host, and a port that was just closed acts as an
 * unreachable one.
 */
package com.dranerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.ServerSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;
import stubs.YouTubeSearchStub;

@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {

	@Before
	public void setUp() {
		// Background work then runs inline at execute(), and the idle in open delivers the result
		// to the listener before any assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * setup() runs create, start and resume. The idle that follows flushes posted callbacks, so
	 * the WebView's last load is recorded before the shadow is returned.
	 */
	private static ShadowWebView open(String pageType, String pageUrl) {
		newsWebPageActivity activity = Robolectric.buildActivity(newsWebPageActivity.class,
				new Intent().putExtra("Title", "Title").putExtra("Des", "Des")
						.putExtra("PageUrl", pageUrl).putExtra("PageType", pageType)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((WebView) activity.findViewById(R.id.newsWebView));
	}

	@Test
	public void articleShowsOnlyTheArticlePart() throws IOException {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = YouTubeSearchStub.start(0);
		try {
			String pageUrl = "http://localhost:" + server.getAddress().getPort() + "/article.html";
			// The stub serves stubs/article.html for this path. The loaded data must hold the
			// article text but not the menu text around it, with the page address as base.
			ShadowWebView.LoadDataWithBaseURL page = open("article", pageUrl).getLastLoadDataWithBaseURL();
			assertEquals(pageUrl, page.baseUrl);
			assertTrue(page.data.contains("The article text."));
			assertFalse(page.data.contains("Menu text outside the article"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void unreachablePageShowsMessage() throws IOException {
		int port;
		// Binding and then closing a socket yields a port that was just free, so nothing is
		// expected to accept the connection and the download fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		ShadowWebView webView = open("article", "http://localhost:" + port + "/article.html");
		// On failure the data must be exactly the news_error string, with nothing added.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.news_error),
				webView.getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void videoPageLoadsWhole() {
		// A video page skips the download and is loaded by address, so the address comes back
		// unchanged; no server is needed.
		assertEquals("https://example.com/video", open("video", "https://example.com/video").getLastLoadedUrl());
	}
}
