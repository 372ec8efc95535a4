// Stand-in for the Pririra server, which is outside this app and can't be had: a small HTTP server on
// 127.0.0.1 (port chosen by the system) that knows the launcher ids and configs it was started with.
// GET /config?launcher=&token=&phone= answers a known launcher's config and records the token and phone
// number; an unknown launcher gets 404, a missing token 400. POST /register and /notice take form data
// (launcher, token, phone ...) and record it. A run points PririraConstants.PRIRIRA_PRODUCTION_SERVER at url().
package com.pririra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PririraServer {
	private final Map<String, String> configs;
	private final List<Map<String, String>> checks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private HttpServer server;

	/** @param configs launcher id to the config text served for it */
	public PririraServer(Map<String, String> configs) {
		this.configs = configs;
	}

	/** Starts the server and gives its base url. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return url();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The config checks received: launcher, token and phone of each. */
	public List<Map<String, String>> getChecks() {
		return checks;
	}

	/** The registrations and notices posted: path and form fields of each. */
	public List<Map<String, String>> getPosts() {
		return posts;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && "/config".equals(path)) {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			String config = configs.get(query.get("launcher"));
			if (config == null) {
				reply(exchange, 404, "unknown launcher");
			} else if (query.get("token") == null || query.get("token").isEmpty()) {
				reply(exchange, 400, "missing token");
			} else {
				checks.add(query);
				reply(exchange, 200, config);
			}
		} else if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), "UTF-8"));
			form.put("path", path);
			posts.add(form);
			reply(exchange, 200, "<result><code>0000</code></result>");
		} else {
			reply(exchange, 404, "not found");
		}
	}

	private static Map<String, String> parse(String text) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (text == null)
			return values;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
