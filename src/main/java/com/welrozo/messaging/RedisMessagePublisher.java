package com.welrozo.messaging;

import com.welrozo.condition.EnableRedisPubSub;
import com.welrozo.helper.Constants;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Conditional;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Publishes messages as JSON on Redis channels, so every subscriber in the cluster receives them.
 * Created only when Redis pub/sub is enabled (EnableRedisPubSub); once started it is reachable
 * through Constants.redisMessagePublisher, which otherwise stays null.
 */
@Service
@Conditional(EnableRedisPubSub.class)
public class RedisMessagePublisher {

	private static final Logger logger = LogManager.getLogger(RedisMessagePublisher.class);

	/**
	 * findAndRegisterModules adds the Jackson modules found on the classpath, such as java.time
	 * support when present.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper().findAndRegisterModules();

	@Autowired
	private StringRedisTemplate redisTemplate;

	/**
	 * Set after injection, so callers through Constants never see a missing template.
	 */
	@PostConstruct
	public void register() {
		Constants.redisMessagePublisher = this;
	}

	@PreDestroy
	public void unregister() {
		// Only this instance clears the field, so a newer publisher's registration is kept.
		if (Constants.redisMessagePublisher == this) {
			Constants.redisMessagePublisher = null;
		}
	}

	/**
	 * Sends the message, as JSON, on the channel; gives false when it could not be serialised or
	 * Redis could not be reached.
	 */
	public boolean publish(String channel, Object message) {
		try {
			redisTemplate.convertAndSend(channel, objectMapper.writeValueAsString(message));
			logger.debug("Published on Redis channel {}", channel);
			return true;
		} catch (JsonProcessingException e) {
			logger.error("Unable to serialise message for Redis channel {}", channel, e);
		} catch (RuntimeException e) {
			logger.error("Unable to publish on Redis channel {}: {}", channel, e.getMessage());
		}
		return false;
	}
}
