/*
 * Makes one blocking HTTP exchange per call and keeps no state between calls, so it has to run off
 * Android's main thread. Callers learn of any failure only through the null result.
 */
package com.dranerio;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends the pairs URL-encoded, in the query string for GET and as a form body otherwise, and
 * returns the response body as a JSONObject, or null when the request or the parse fails.
 */
public class JSONParser {

	public JSONObject makeHttpRequest(String url, String method,
			List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : params) {
				// Pairs are joined with '&' after URL-encoding, so [(q,"a b"),(key,"k")] becomes
				// q=a+b&key=k; with no pairs a GET URL still ends in a bare '?'.
				if (query.length() > 0)
					query.append('&');
				query.append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			boolean isGet = method.equals("GET");
			HttpURLConnection connection = (HttpURLConnection) new URL(
					isGet ? url + "?" + query : url).openConnection();
			connection.setRequestMethod(method);
			if (!isGet) {
				connection.setDoOutput(true);
				connection.getOutputStream().write(
						query.toString().getBytes("UTF-8"));
			}
			// The \A delimiter makes the whole stream a single token. An empty body gives "",
			// which JSONObject rejects, so the result is null. A status of 400 or above makes
			// getInputStream throw, which also ends in null.
			Scanner body = new Scanner(connection.getInputStream(), "UTF-8")
					.useDelimiter("\\A");
			return new JSONObject(body.hasNext() ? body.next() : "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
