/*
 * Sets up STOMP messaging over WebSocket. Each client frame passes through an interceptor on its
 * way in. An in-memory broker serves topic destinations, and messages sent with the application
 * prefix go to handler methods.
 */
package com.welrozo.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.ChannelRegistration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;

@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer   {
	
	@Autowired
	StompConnectChannelInterceptor stompConnectChannelInterceptor;
	
	 @Override
	    public void configureClientInboundChannel(final ChannelRegistration registration) {
	        // Every frame a client sends passes through this interceptor before it reaches the
	        // broker or a handler.
	        registration.interceptors(stompConnectChannelInterceptor);
	    }

	@Override
	public void configureMessageBroker(final MessageBrokerRegistry config) {
		config.enableSimpleBroker("/app/v2/messaging/topic");
		// Messages sent to this prefix are routed to message-handling methods, not straight to the
		// broker.
		config.setApplicationDestinationPrefixes("/app/v2/messaging/app");
		
	}
	@Override
	public void registerStompEndpoints(final StompEndpointRegistry registry) {
		registry.addEndpoint("/app/v2/messaging/messages").setAllowedOriginPatterns("*");
		// The same path is registered again with a SockJS fallback for clients that cannot open a
		// plain WebSocket; both registrations accept any origin.
		registry.addEndpoint("/app/v2/messaging/messages").setAllowedOriginPatterns("*").withSockJS();
	
		
	}

}
