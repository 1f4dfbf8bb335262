/*
 * Channel interceptor that checks the Authorization native header on STOMP CONNECT frames. It
 * refuses the connection by throwing AccessDeniedException when the header is missing or invalid;
 * every other frame passes through unchanged. A Bearer token is checked against the stored
 * uuidSecurity of the user it names, while an Opaque key must equal the configured websocket key.
 */
package com.welrozo.config;

import com.welrozo.db.users.main.entity.User;
import com.welrozo.helper.Constants;
import com.welrozo.helper.JwtUtil;
import com.welrozo.service.user.service.UserService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.Message;
import org.springframework.messaging.MessageChannel;
import org.springframework.messaging.simp.stomp.StompCommand;
import org.springframework.messaging.simp.stomp.StompHeaderAccessor;
import org.springframework.messaging.support.ChannelInterceptor;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class StompConnectChannelInterceptor implements ChannelInterceptor {

    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    UserService userService;

    @Override
    public Message<?> preSend(Message<?> message, MessageChannel channel) {

        StompHeaderAccessor accessor = StompHeaderAccessor.wrap(message);

        if (StompCommand.CONNECT.equals(accessor.getCommand())) {
            List<String> authorizationHeaderValues = accessor.getNativeHeader("Authorization");

            if (authorizationHeaderValues == null || authorizationHeaderValues.isEmpty()) {
                throw new AccessDeniedException("Access Denied: No Authorization details provided");
            }

            // Only the first value is checked when the header appears more than once.
            String authorizationHeader = authorizationHeaderValues.get(0); // Authorization HEADER "Authorization: Bearer"

            if (!StringUtils.hasLength(authorizationHeader) || !isValid(authorizationHeader)) {
                throw new AccessDeniedException("Access Denied: Invalid Credentials");
            }
        }

        // The message is returned unchanged so it continues; frames other than CONNECT are never
        // inspected here.
        return message;
    }

    private boolean isValid(String headerValue) {
        String[] authHeaderValues = headerValue.split(" ");
        if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Bearer")) { // check for bearer
            // An access token is signed with the secret of the user it names.
            try {
                Optional<User> user = userService.getUserByName(jwtUtil.getUsernameFromToken(authHeaderValues[1]));
                return user.isPresent() && jwtUtil.validateToken(authHeaderValues[1], user.get().getUuidSecurity());
            } catch (RuntimeException e) {
                return false;
            }

        } else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Opaque")) { // check for opaque
            // When no websocket key is configured, Opaque headers are always refused.
            if (StringUtils.hasLength(Constants.WEBSOCKET_KEY)) {
                return Constants.WEBSOCKET_KEY.equals(authHeaderValues[1]);
            }

        }
        // Covers unknown schemes, part counts other than two, and Opaque without a configured key.
        return false;
    }
}
