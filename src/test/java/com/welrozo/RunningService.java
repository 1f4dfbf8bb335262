/*
 * Test helper that starts the application in this JVM once per run, on a free port, and sends JSON
 * requests to it over java.net.http. Every request helper resolves its URL through base(), so the
 * first request from any test starts the server. adminToken() signs in once and caches the token,
 * and both lazy values are guarded by synchronized. I/O and JSON failures are rethrown as
 * IllegalStateException so tests need not declare them.
 */
package com.welrozo;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Starts the program once per test run through its own main (AppApplication.main: Bootstrap,
 * /etc/default/coral, Spring, deployFiles, testVersion) on a free port, against the services
 * that .ci/setup starts, and sends requests to it as the web client does.
 */
public final class RunningService {

	public static final String ADMIN = "admin";
	public static final String ADMIN_PASSWORD = "Admin@123";
	public static final ObjectMapper JSON = new ObjectMapper();
	/** The list body the web client sends with every list request. */
	public static final String LIST = "{\"currentPage\":0,\"pageSize\":50,\"sortBy\":\"id\",\"sortDirection\":\"desc\",\"search\":\"\",\"advancedFilters\":[],\"columnNames\":[]}";

	/**
	 * Null until the first call to base(). It includes the /services context path.
	 */
	private static String base;
	private static String adminToken;
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private RunningService() {
	}

	public static synchronized String base() {
		if (base == null) {
			int port;
			// Port 0 makes the OS pick a free port. The socket is closed when the try block ends,
			// so the application can bind that port itself.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			AppApplication.main(new String[] { "--server.port=" + port });
			// Assigned only after main returns, so if startup throws, base stays null and the next
			// call tries again.
			base = "http://127.0.0.1:" + port + "/services";
		}
		return base;
	}

	public static HttpResponse<String> post(String path, String token, String body) {
		return send(HttpRequest.newBuilder(URI.create(base() + path)).POST(HttpRequest.BodyPublishers.ofString(body)), token);
	}

	public static HttpResponse<String> get(String path, String token) {
		return send(HttpRequest.newBuilder(URI.create(base() + path)).GET(), token);
	}

	public static HttpResponse<String> delete(String path, String token) {
		return send(HttpRequest.newBuilder(URI.create(base() + path)).DELETE(), token);
	}

	/**
	 * Content-Type is set on every request, including GET and DELETE. A null token sends no
	 * Authorization header, as sign-in and the metrics reads need.
	 */
	private static HttpResponse<String> send(HttpRequest.Builder request, String token) {
		request.header("Content-Type", "application/json");
		if (token != null)
			request.header("Authorization", "Bearer " + token);
		try {
			return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JsonNode json(HttpResponse<String> response) {
		try {
			return JSON.readTree(response.body());
		} catch (IOException e) {
			// Carries the unparsable body as the message, so a failing test shows what the server
			// answered.
			throw new IllegalStateException(response.body(), e);
		}
	}

	public static String body(Object value) {
		try {
			return JSON.writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Signs in and answers the sign-in response. */
	public static HttpResponse<String> signIn(String username, String password) {
		return post("/api/v2/user/loginData", null, body(Map.of("username", username, "password", password)));
	}

	public static synchronized String adminToken() {
		if (adminToken == null)
			adminToken = json(signIn(ADMIN, ADMIN_PASSWORD)).path("data").path("token").asText();
		return adminToken;
	}

	/** A name no earlier run has used. */
	public static String unique(String prefix) {
		// Appends the clock reading in base 36. For example, a reading of 1295 gives prefix +
		// "zz".
		return prefix + Long.toString(System.nanoTime(), 36);
	}
}
