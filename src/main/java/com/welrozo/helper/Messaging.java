package com.welrozo.helper;

import com.welrozo.messaging.MessagingService;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Static entry to MessagingService for alerts and events meant for one user. An alert goes to the
 * topic "alerts/&lt;eventDestination&gt;", an event to "events/&lt;subscriber&gt;" (under
 * /app/v2/messaging/topic/, and on the Redis channel of that name when Redis pub/sub is enabled);
 * without a user the topic is "alerts" or "events".
 */
public class Messaging {

	private static final Logger logger = LogManager.getLogger(Messaging.class);

	private Messaging() {
	}

	public static boolean sendAlert(EventNotifyModel alert) {
		return send(topic("alerts", alert.getEventDestination()), alert);
	}

	public static boolean sendEvent(EventNotification event) {
		return send(topic("events", event.getSubscriber()), event);
	}

	private static String topic(String kind, String user) {
		// A destination of " bob " gives "alerts/bob"; a null or blank one gives the shared topic
		// "alerts".
		return StringUtils.hasText(user) ? kind + "/" + user.trim() : kind;
	}

	private static boolean send(String topic, Object payload) {
		MessagingService messagingService = Constants.messagingService;
		// Constants.messagingService is null until messaging has started; giving false lets alerts
		// be dropped without an exception.
		if (messagingService == null) {
			logger.error("Messaging not started, nothing sent to {}", topic);
			return false;
		}
		boolean sent = messagingService.sendToTopic(topic, payload);
		logger.info("Message to {} {}", topic, sent ? "sent" : "not sent");
		return sent;
	}
}
