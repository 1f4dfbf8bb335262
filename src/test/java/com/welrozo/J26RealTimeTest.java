/*
 * Checks that an alert posted to the notification endpoint reaches both a STOMP subscriber on the
 * web socket and a Redis channel named after the alert's destination, and that two gauges are
 * readable through the actuator metrics endpoint. The alert test subscribes on both transports
 * first, waits, posts the alert through alert, then reads one message from each queue. The same
 * test also checks that connect fails with a bad token. The metrics test reads the gauges without
 * a token.
 */
package com.welrozo;

import static com.welrozo.RunningService.adminToken;
import static com.welrozo.RunningService.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Type;
import java.net.http.HttpResponse;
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

/** J26: STOMP web socket, Redis publish/subscribe and metrics gauges. */
class J26RealTimeTest {

	/**
	 * The Authorization header goes in the STOMP CONNECT frame, not the HTTP handshake, whose
	 * headers are left empty. Waiting at most 10 seconds turns a refused or stalled connection
	 * into an exception, which the last check of the alert test relies on.
	 */
	private static StompSession connect(String authorization) throws Exception {
		WebSocketStompClient client = new WebSocketStompClient(new StandardWebSocketClient());
		// Passes payloads through as raw bytes, which matches the byte[] payload type declared by
		// the frame handler.
		client.setMessageConverter(new SimpleMessageConverter());
		StompHeaders connect = new StompHeaders();
		connect.add("Authorization", authorization);
		String url = RunningService.base().replace("http://", "ws://") + "/app/v2/messaging/messages";
		return client.connect(url, new WebSocketHttpHeaders(), connect, new StompSessionHandlerAdapter() {
		}).get(10, TimeUnit.SECONDS);
	}

	private static void alert(String destination, String message) {
		// The nested eventData map is what the Redis check later reads back as eventData.k = "v".
		HttpResponse<String> sent = RunningService.post("/api/v2/user/sendNotification", adminToken(), RunningService
				.body(Map.of("eventMessage", message, "eventSeverity", 2, "eventSource", "j26", "eventDestination", destination, "eventData", Map.of("k", "v"))));
		// The response body is the failure message, so a rejected alert shows the server's reason.
		assertEquals(200, sent.statusCode(), sent.body());
	}

	@Test
	void alertsReachStompSubscribersAndRedisChannel() throws Exception {
		String user = RunningService.unique("j26user"), message = RunningService.unique("j26alert");
		// These queues hand messages from the STOMP and Redis listener threads to the test thread.
		// Polling them gives up after 10 seconds, so a lost message ends the test instead of
		// blocking it.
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
		// Neither the factory nor the container is managed by Spring here, so afterPropertiesSet
		// has to be called by hand before either is used.
		redisFactory.afterPropertiesSet();
		RedisMessageListenerContainer listener = new RedisMessageListenerContainer();
		listener.setConnectionFactory(redisFactory);
		listener.addMessageListener((received, pattern) -> redis.add(new String(received.getBody())), new ChannelTopic("alerts/" + user));
		listener.afterPropertiesSet();
		listener.start();
		try {
			// Both subscriptions are set up asynchronously, and publish/subscribe delivers nothing
			// sent before a subscriber is listening, so posting at once could lose the alert.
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
		// Runs after cleanup so that a failed connect cannot leave the open session and Redis
		// listener behind.
		assertThrows(Exception.class, () -> connect("Bearer not-a-token"));
	}

	@Test
	void gaugesAreExposedAsMetrics() {
		// Sent without a token, so the metrics endpoint must answer anonymously. Only the first
		// measurement's value is compared.
		assertEquals(41, json(RunningService.get("/actuator/metrics/coralAir_MemTotal", null)).path("measurements").get(0).path("value").asInt());
		assertEquals(34, json(RunningService.get("/actuator/metrics/coralAir_MemFree", null)).path("measurements").get(0).path("value").asInt());
	}
}
