// Replacement for Twitter's server, which can't be had here: an HTTP server on a loopback port that
// takes POST {base}statuses/update.json, keeps each status and answers it as the created Status.
// It checks no OAuth signature. Point twitter4j at it with -Dtwitter4j.restBaseURL=http://127.0.0.1:PORT/1.1/
package twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import twitter4j.JSONException;
import twitter4j.JSONObject;

public class TwitterServer {
	public final List<String> statuses = new CopyOnWriteArrayList<String>();
	private final HttpServer server;

	// Port 0 takes a free port; base is the path part of restBaseURL, such as "/1.1/".
	public TwitterServer(int port, String base) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(base + "statuses/update.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				update(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void update(HttpExchange exchange) throws IOException {
		String status = null;
		for (String field : read(exchange.getRequestBody()).split("&")) {
			if (field.startsWith("status=")) {
				status = URLDecoder.decode(field.substring(7), "UTF-8");
			}
		}
		if (!"POST".equals(exchange.getRequestMethod()) || status == null) {
			answer(exchange, 400, "{\"errors\":[{\"code\":44,\"message\":\"status parameter is missing\"}]}");
			return;
		}
		// Any status is kept and answered with 200, even a repeat or an over-long one, whereas
		// Twitter refuses duplicate and too-long statuses with an error.
		statuses.add(status);
		try {
			// The author here is always the same fixed user, while Twitter answers with the
			// account whose token made the request.
			JSONObject user = new JSONObject().put("id", 1).put("screen_name", "quotes");
			JSONObject tweet = new JSONObject()
					.put("id", statuses.size())
					.put("text", status)
					.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()))
					.put("user", user);
			answer(exchange, 200, tweet.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, int code, String json) throws IOException {
		byte[] body = json.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
