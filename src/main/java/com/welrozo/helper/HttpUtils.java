package com.welrozo.helper;

import com.welrozo.messaging.MessagingService;
import com.welrozo.model.VoiceMessageModel;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * Request and outbound-call helpers: the client address of a request, the addresses of the
 * companion services, and sending to the web socket clients and to the PPDR server.
 */
public class HttpUtils {

	private static final Logger logger = LogManager.getLogger(HttpUtils.class);

	/** The system configuration service runs behind the web server of the same node. */
	private static final String SYS_CONFIG_API = "http://127.0.0.1";

	private HttpUtils() {
	}

	/**
	 * The client's address. Forwarding headers are believed only when the request comes from this
	 * host (the local reverse proxy): then X-Real-IP, else the last entry of X-Forwarded-For, which
	 * the proxy itself appended. Any other request gives its own remote address, so a client cannot
	 * choose the address it is known by.
	 */
	public static String getRequestIp(HttpServletRequest request) {
		String remoteAddress = request.getRemoteAddr();
		// Forwarding headers count only when the peer is a loopback address; otherwise they are
		// ignored.
		if (isLoopback(remoteAddress)) {
			String realIp = request.getHeader("X-Real-IP");
			if (StringUtils.hasText(realIp)) {
				return realIp.trim();
			}
			String forwardedFor = request.getHeader("X-Forwarded-For");
			if (StringUtils.hasText(forwardedFor)) {
				String[] hops = forwardedFor.split(",");
				String lastHop = hops[hops.length - 1].trim();
				if (StringUtils.hasText(lastHop)) {
					return lastHop;
				}
			}
		}
		return remoteAddress;
	}

	/**
	 * "internal" when the client address (see getRequestIp) is a private, loopback or link-local
	 * address, "external" otherwise.
	 */
	public static String getIpHolder(HttpServletRequest request) {
		InetAddress address = parseLiteral(getRequestIp(request));
		// A value that is not an IP literal parses to null and counts as external.
		if (address != null && (address.isSiteLocalAddress() || address.isLoopbackAddress()
				|| address.isLinkLocalAddress() || isUniqueLocalIpv6(address))) {
			return "internal";
		}
		return "external";
	}

	/** Base URL of the web socket server (NMS WEB-SOCKET-URL), without a trailing slash. */
	public static String getWebsocketAPI() {
		return stripTrailingSlash(Constants.WEB_SOCKET_URL);
	}

	/** Base URL of the system configuration service. */
	public static String getSysConfigAPI() {
		return SYS_CONFIG_API;
	}

	/**
	 * Sends the message to the web socket clients subscribed to its topic, through
	 * MessagingService (and its Redis channel when Redis pub/sub is enabled).
	 */
	public static boolean sendToWebSocket(ChannelMessage message) {
		MessagingService messagingService = Constants.messagingService;
		// Constants.messagingService stays null until messaging has started; false lets the caller
		// go on without an exception.
		if (messagingService == null) {
			logger.error("Messaging not started, message to {} not sent", message.getTopic());
			return false;
		}
		return messagingService.sendToTopic(message.getTopic(), message);
	}

	/**
	 * Posts the voice broadcast, as JSON, to the PPDR server (CLUSTER PPDR-SOCKET-URL). Gives
	 * false when the server cannot be reached or refuses it.
	 */
	public static boolean sendVoiceMessagePPDR(VoiceMessageModel voiceMessage) {
		String url = Constants.PPDR_SOCKET_URL;
		if (!StringUtils.hasText(url)) {
			logger.error("PPDR-SOCKET-URL not set, voice message {} not sent", voiceMessage.getBroadcastUUID());
			return false;
		}
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);
		try {
			// With the default error handler a non-2xx answer throws a RestClientException, so it
			// also ends in the catch and gives false.
			ResponseEntity<String> response = new RestTemplate().postForEntity(url, new HttpEntity<>(voiceMessage, headers), String.class);
			logger.info("Voice message {} sent to PPDR: {}", voiceMessage.getBroadcastUUID(), response.getStatusCode());
			return response.getStatusCode().is2xxSuccessful();
		} catch (RestClientException e) {
			logger.error("Unable to send voice message {} to {}: {}", voiceMessage.getBroadcastUUID(), url, e.getMessage());
			return false;
		}
	}

	/**
	 * The digits of a phone number as a number, for the numeric phone columns: "+91 98765-43210"
	 * gives 919876543210. Null when there are no digits or too many for a long.
	 */
	public static Long searchPhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return null;
		}
		// Leading zeros are lost: "0044 20" becomes "004420" and gives 4420.
		String digits = phoneNumber.replaceAll("[^0-9]", "");
		if (digits.isEmpty()) {
			return null;
		}
		try {
			// A long holds at most 19 digits, so 20 or more digits throw here and give null.
			return Long.valueOf(digits);
		} catch (NumberFormatException e) {
			logger.warn("Phone number too long to search: {}", phoneNumber);
			return null;
		}
	}

	private static boolean isLoopback(String address) {
		InetAddress parsed = parseLiteral(address);
		return parsed != null && parsed.isLoopbackAddress();
	}

	private static boolean isUniqueLocalIpv6(InetAddress address) {
		byte[] bytes = address.getAddress();
		// Unique local IPv6 is fc00::/7, so the first byte is 0xfc or 0xfd; the length check
		// excludes IPv4 addresses.
		return bytes.length == 16 && (bytes[0] & 0xfe) == 0xfc;
	}

	/**
	 * Parses an IP address literal; anything else gives null, so no name is ever looked up.
	 */
	private static InetAddress parseLiteral(String address) {
		if (!StringUtils.hasText(address)) {
			return null;
		}
		String literal = address.trim();
		boolean ipv4 = literal.matches("\\d{1,3}(\\.\\d{1,3}){3}");
		// Requires a colon, so a plain host name never matches; a zone suffix such as
		// "fe80::1%eth0" is accepted.
		boolean ipv6 = literal.contains(":") && literal.matches("[0-9a-fA-F:.%\\w]+");
		if (!ipv4 && !ipv6) {
			return null;
		}
		try {
			return InetAddress.getByName(literal);
		} catch (UnknownHostException e) {
			return null;
		}
	}

	private static String stripTrailingSlash(String url) {
		if (url == null) {
			return "";
		}
		String trimmed = url.trim();
		while (trimmed.endsWith("/")) {
			trimmed = trimmed.substring(0, trimmed.length() - 1);
		}
		return trimmed;
	}
}
