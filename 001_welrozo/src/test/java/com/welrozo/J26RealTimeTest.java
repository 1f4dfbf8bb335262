package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.messaging.converter.SimpleMessageConverter;
import org.springframework.messaging.simp.stomp.StompFrameHandler;
import org.springframework.messaging.simp.stomp.StompHeaders;
import org.springframework.messaging.simp.stomp.StompSession;
import org.springframework.messaging.simp.stomp.StompSessionHandlerAdapter;
import org.springframework.web.socket.WebSocketHttpHeaders;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.messaging.WebSocketStompClient;

/** J26: STOMP web socket, Redis publish/subscribe, metrics gauges and background PDF reports. */
class J26RealTimeTest {

	private static StompSession connect(String authorization) throws Exception {
		WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
		client.setMessageConverter(new SimpleMessageConverter());
		StompHeaders connect = new StompHeaders();
		connect.add("Authorization", authorization);
		String url = RunningService.base().replace("http://", "ws://") + "/app/v2/messaging/messages";
		return client.connect(url, new WebSocketHttpHeaders(), connect, new StompSessionHandlerAdapter() {
		}).get(10, TimeUnit.SECONDS);
	}

	private static void alert(String destination, String message) {
		HttpResponse<String> sent = RunningService.post("/api/v2/user/sendNotification", adminToken(), RunningService
				.body(Map.of("eventMessage", message, "eventSeverity", 2, "eventSource", "j26", "eventDestination", destination, "eventData", Map.of("k", "v"))));
		assertEquals(200, sent.statusCode(), sent.body());
	}

	@Test
	void alertsReachStompSubscribersAndRedisChannel() throws Exception {
		String user = RunningService.unique("j26user"), message = RunningService.unique("j26alert");
		BlockingQueue<String> stomp = new LinkedBlockingQueue<>(), redis = new LinkedBlockingQueue<>();
		StompSession session = connect("Bearer " + adminToken());
		session.subscribe("/app/v2/messaging/topic/alerts/" + user, new StompFrameHandler() {
			@Override
			public Type getPayloadType(StompHeaders headers) {
				return byte[].class;
			}

			@Override
			public void handleFrame(StompHeaders headers, Object payload) {
				stomp.add(new String((byte[]) payload));
			}
		});
		LettuceConnectionFactory redisFactory = new LettuceConnectionFactory(new RedisStandaloneConfiguration("127.0.0.1", 6379));
		redisFactory.afterPropertiesSet();
		RedisMessageListenerContainer listener = new RedisMessageListenerContainer();
		listener.setConnectionFactory(redisFactory);
		listener.addMessageListener((received, pattern) -> redis.add(new String(received.getBody())), new ChannelTopic("alerts/" + user));
		listener.afterPropertiesSet();
		listener.start();
		try {
			Thread.sleep(1000); // the subscriptions settle
			alert(user, message);
			JsonNode overStomp = RunningService.JSON.readTree(stomp.poll(10, TimeUnit.SECONDS));
			assertEquals(message, overStomp.path("eventMessage").asText());
			assertEquals(user, overStomp.path("eventDestination").asText());
			JsonNode overRedis = RunningService.JSON.readTree(redis.poll(10, TimeUnit.SECONDS));
			assertEquals(message, overRedis.path("eventMessage").asText());
			assertEquals("v", overRedis.path("eventData").path("k").asText());
		} finally {
			session.disconnect();
			listener.stop();
			listener.destroy();
			redisFactory.destroy();
		}
		assertThrows(Exception.class, () -> connect("Bearer not-a-token"));
	}

	@Test
	void gaugesAreExposedAsMetrics() {
		assertEquals(41, json(RunningService.get("/actuator/metrics/coralAir_MemTotal", null)).path("measurements").get(0).path("value").asInt());
		assertEquals(34, json(RunningService.get("/actuator/metrics/coralAir_MemFree", null)).path("measurements").get(0).path("value").asInt());
	}

	@Test
	void billingReportIsWrittenInTheBackground() throws Exception {
		String caller = RunningService.unique("j26");
		try (Connection db = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/billing", "postgres", "")) {
			PreparedStatement insert = db.prepareStatement("INSERT INTO channels (uuid, localnumber, direction, epoch, answerepoch, endepoch) VALUES (?, ?, 'outbound', ?, ?, ?)");
			long now = System.currentTimeMillis() / 1000;
			insert.setString(1, caller);
			insert.setString(2, caller);
			insert.setLong(3, now - 60);
			insert.setLong(4, now - 50);
			insert.setLong(5, now);
			insert.executeUpdate();
		}
		long started = System.currentTimeMillis();
		String list = "{\"currentPage\":0,\"pageSize\":50,\"sortBy\":\"uuid\",\"sortDataType\":\"string\",\"sortDirection\":\"desc\",\"search\":\"" + caller
				+ "\",\"advancedFilters\":[],\"columnNames\":[\"uuid\",\"callerIdNumber\",\"direction\",\"billSec\"]}";
		HttpRequest request = HttpRequest.newBuilder(URI.create(RunningService.base() + "/api/v2/viewChannels/generateAndDownloadPdf?reportType=billingPdf"))
				.header("Content-Type", "application/json").header("Authorization", "Bearer " + adminToken()).POST(HttpRequest.BodyPublishers.ofString(list)).build();
		HttpResponse<byte[]> pdf = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, pdf.statusCode(), new String(pdf.body()));
		assertEquals("%PDF", new String(pdf.body(), 0, 4));

		File written = null;
		for (int i = 0; i < 50 && written == null; i++) {
			File[] reports = new File("/tmp").listFiles((dir, name) -> name.startsWith("billingPdf_") && name.endsWith(".pdf"));
			for (File report : reports == null ? new File[0] : reports)
				if (report.lastModified() >= started - 1000)
					written = report;
			if (written == null)
				Thread.sleep(200);
		}
		assertTrue(written != null && written.length() > 0, "the report file is written under /tmp");
	}
}
