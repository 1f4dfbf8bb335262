package com.welrozo.messaging;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.helper.TelephonyCommand;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.MessagingException;
import org.springframework.messaging.simp.SimpMessagingTemplate;
import org.springframework.stereotype.Service;

/**
 * The application's outward messaging: commands to the switch, and messages for the clients
 * subscribed to this application's STOMP topics (/app/v2/messaging/topic/...), copied to the Redis
 * channel of the same name when Redis pub/sub is enabled. Reachable from static code through
 * Constants.messagingService once started.
 */
@Service
public class MessagingService {

	private static final Logger logger = LogManager.getLogger(MessagingService.class);

	/** The broker prefix set in WebSocketConfig. */
	public static final String TOPIC_PREFIX = "/app/v2/messaging/topic/";

	@Autowired
	private TelephonyCommand telephonyCommand;

	@Autowired
	private SimpMessagingTemplate messagingTemplate;

	@PostConstruct
	public void register() {
		// Registered after injection, so static callers only ever see a bean whose fields are set.
		Constants.messagingService = this;
	}

	@PreDestroy
	public void unregister() {
		// Cleared only while it still points to this instance, so a newer registration is kept.
		if (Constants.messagingService == this) {
			Constants.messagingService = null;
		}
	}

	/**
	 * Runs the command on the switch through its XML-RPC API (freeswitch.api "api") and answers
	 * with the switch's reply in messageDetail; a failed call gives an error status.
	 */
	public RequestResponse executeCommand(String command) {
		logger.info("Command to switch: {}", command);
		return telephonyCommand.executeCommandAndReturnStatus("freeswitch.api", "api", command);
	}

	/**
	 * Delivers the payload to the subscribers of TOPIC_PREFIX + topic on this node and, when Redis
	 * pub/sub is enabled, publishes it on the Redis channel named topic. Gives false when neither
	 * delivery succeeded.
	 */
	public boolean sendToTopic(String topic, Object payload) {
		boolean sent = false;
		try {
			// Local and Redis deliveries are independent: a local failure is logged and Redis is
			// still tried.
			messagingTemplate.convertAndSend(TOPIC_PREFIX + topic, payload);
			sent = true;
		} catch (MessagingException e) {
			logger.error("Unable to send to topic {}: {}", topic, e.getMessage());
		}
		// Read once into a local, so an unregister between the check and the call cannot leave it
		// null.
		RedisMessagePublisher publisher = Constants.redisMessagePublisher;
		if (publisher != null) {
			// publish comes before ||, so it runs even when local delivery already succeeded.
			sent = publisher.publish(topic, payload) || sent;
		}
		return sent;
	}
}
