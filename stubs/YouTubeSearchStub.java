/*
 * Stand-in for the YouTube Data API v3 search endpoint, for tests and local runs: GET
 * /youtube/v3/search answers from stubs/videos.tsv, or the file that data names (one result a
 * line: channelId, id kind, id, publishedAt, title, description), maxResults at a time; its
 * nextPageToken is the offset of the next page. Any other path serves the file of that name in
 * stubs/.
 * Run from the project's root: java stubs/YouTubeSearchStub.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeSearchStub {
	public static Path data = Paths.get("stubs", "videos.tsv");

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", YouTubeSearchStub::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/youtube/v3/search")) {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
			if (!query.containsKey("key")) {
				send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"API key missing\"}}");
				return;
			}
			List<String[]> results = new ArrayList<>();
			for (String line : Files.readAllLines(data)) {
				String[] result = line.split("\t");
				if (result[0].equals(query.get("channelId")))
					results.add(result);
			}
			if ("date".equals(query.get("order")))
				results.sort((a, b) -> b[3].compareTo(a[3]));
			// Any maxResults is accepted here, while the real search endpoint allows only 0 to 50.
			int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
			int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
			int to = Math.min(from + max, results.size());
			StringBuilder items = new StringBuilder();
			for (String[] r : results.subList(from, to)) {
				String kind = r[1].substring(r[1].indexOf('#') + 1);
				// Items here hold only id and a four-field snippet, while real search results also
				// carry kind, etag and more snippet fields such as channelId and thumbnails.
				items.append(items.length() > 0 ? "," : "").append(String.format(
						"{\"id\":{\"kind\":%s,\"%sId\":%s},\"snippet\":{\"publishedAt\":%s,"
								+ "\"title\":%s,\"description\":%s}}",
						quote(r[1]), kind, quote(r[2]), quote(r[3]), quote(r[4]), quote(r[5])));
			}
			// pageInfo here has only totalResults; the real response also has resultsPerPage, and
			// kind and etag at the top.
			send(exchange, 200, "{\"pageInfo\":{\"totalResults\":" + results.size() + "},"
					+ (to < results.size() ? "\"nextPageToken\":\"" + to + "\"," : "")
					+ "\"items\":[" + items + "]}");
			return;
		}
		Path file = Paths.get("stubs", path);
		if (Files.isRegularFile(file))
			send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		else
			send(exchange, 404, "not found");
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
