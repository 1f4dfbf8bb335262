/*
 * Per-request servlet filter that reads the Authorization header, chooses a scheme by its first
 * word (Bearer, Refresh-Bearer, Opaque or Cluster), resolves a user for that scheme and puts the
 * user into the Spring Security context. A request with no header passes on unauthenticated. A
 * header that fails its scheme's check gets a JSON RequestResponse body and a 401 status, or 403
 * when AccessNotAllowed is thrown, and the chain stops there. After success, an expired token or
 * an unexpected error, the request continues down the filter chain, where later security rules
 * decide access.
 */
package com.welrozo.config;

import com.welrozo.helper.Constants;
import com.welrozo.helper.HttpUtils;
import com.welrozo.helper.JwtUtil;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.UserInfo;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.ExpiredJwtException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class JwtAuthenticationFilter extends OncePerRequestFilter {

    private static final Logger logger = LogManager.getLogger(JwtAuthenticationFilter.class);
    @Autowired
    private JwtUserDetailConfiguration jwtUserDetailConfiguration;

    @Autowired
    private JwtUtil jwtUtil;

    @Autowired
    UserService userService;

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {

	// Created up front so that every rejection path can serialize it as the response body.
	RequestResponse returnValue = new RequestResponse();

	try {
	    final String authorizationHeader = request.getHeader("Authorization");
	    // A missing or blank header skips all checks and reaches the chain with no authentication
	    // set.
	    if (StringUtils.hasText(authorizationHeader)) {
		// Splits on single spaces, so "Bearer abc" gives two parts; a double space or extra words
		// give a different count and end in the final rejection branch.
		String[] authHeaderValues = authorizationHeader.split(" ");
		if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Bearer")) {
		    String jwtToken = authHeaderValues[1];
		    // Validate the JWT token
		    UserInfo userDetails = jwtUserDetailConfiguration.loadUserByUsername(jwtUtil.getUsernameFromToken(jwtToken));

		    // The username is read from the token before the token is validated. The token is then
		    // checked against that user's own uuidSecurity value, and an unknown user also leads
		    // to 401.
		    if (userDetails != null && jwtUtil.validateToken(jwtToken, userDetails.getUuidSecurity())) {
			// Runs after validation but before the context is set, with its return value unused,
			// so an exception from it leaves the request unauthenticated.
			jwtUserDetailConfiguration.loadUserFromJWT(jwtToken, request.getRequestURL().toString());
			// Credentials are null because the token has already been checked; the authorities
			// come from the loaded user.
			UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken
				= new UsernamePasswordAuthenticationToken(
					userDetails,
					null,
					userDetails.getAuthorities()
				);
			SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
			logger.info("User authenticated successfully with JWT token");
		    } else {
			logger.warn("Invalid JWT Token provided in the Authorization header");
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid JWT Token provided in the Authorization header");
			// The body is written and the method returns without calling the chain, which ends the
			// request here.
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
			return;
		    }

		} // authenticate the user using the refresh token if path is /api/v2/user/refreshToken
		else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Refresh-Bearer") && request.getRequestURL().toString().contains("/api/v2/user/refreshToken")) {
		    // Refresh tokens are accepted only when the URL contains the refresh path; anywhere
		    // else a Refresh-Bearer header falls to the final rejection branch.
		    String refreshJWTToken = authHeaderValues[1];
		    UserInfo userDetails = jwtUserDetailConfiguration.loadUserByUsername(jwtUtil.getUsernameFromRefreshToken(refreshJWTToken));

		    // Uses refresh-token parsing and validation with the same per-user uuidSecurity;
		    // unlike the Bearer path, loadUserFromJWT is not called.
		    if (userDetails != null && jwtUtil.validateRefreshToken(refreshJWTToken, userDetails.getUuidSecurity())) {
			UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken
				= new UsernamePasswordAuthenticationToken(
					userDetails,
					null,
					userDetails.getAuthorities()
				);
			SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
			logger.info("User authenticated successfully with JWT token");
		    } else {
			logger.warn("Invalid JWT Token provided in the Authorization header");
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid JWT Token provided in the Authorization header");
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
			return;
		    }
		} else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Opaque")) { // check for Opaque
		    final String userInputKey = authHeaderValues[1];
		    final String userIpAddress = HttpUtils.getRequestIp(request);

		    // The key is resolved together with the caller's IP, so the same key sent from another
		    // address may resolve to no user.
		    String userName = userService.retrieveUser(userIpAddress, userInputKey);

		    // A null or empty name means no user matched this key and IP.
		    if (userName == null || userName.isEmpty()) {
			logger.warn("Invalid API key provided in the Authorization header from IP address(Opaque): {}", userIpAddress);
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid API key provided in the Authorization header from IP address:" + userIpAddress);
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
			return;
		    }

		    // The resolved name is loaded as a full user so that its authorities fill the token.
		    UserDetails userDetails = jwtUserDetailConfiguration.loadUserByUsername(userName);

		    // Set the authentication in the security context
		    UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken
			    = new UsernamePasswordAuthenticationToken(
				    userDetails,
				    null,
				    userDetails.getAuthorities()
			    );
		    SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
		    logger.info("User authenticated successfully with API key from IP address(Opaque): {}", userIpAddress);

		} else if (authHeaderValues.length == 2 && authHeaderValues[0].equals("Cluster")) { // check for Cluster
		    final String userInputKey = authHeaderValues[1];
		    final String userIpAddress = HttpUtils.getRequestIp(request);

		    // Three conditions must all hold: a non-empty cluster key is configured, the key
		    // matches it exactly, and the caller IP is listed in NODE_IP_LIST. When they do, the
		    // caller is mapped to the admin user. For example, the correct key sent from an
		    // unlisted IP still yields null.
		    String userName = (StringUtils.hasLength(Constants.CLUSTER_KEY) && userInputKey.equals(Constants.CLUSTER_KEY) && Constants.NODE_IP_LIST.containsKey(userIpAddress)) ? "admin" : null ;

		    if (userName == null || userName.isEmpty()) {
			logger.warn("Invalid API key provided in the Authorization header from IP address(Cluster): {}", userIpAddress);
			// Only the message is set on the body in this branch.
			returnValue.setMessage("Invalid API key provided in the Authorization header from IP address:" + userIpAddress);
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
			return;
		    }

		    UserDetails userDetails = jwtUserDetailConfiguration.loadUserByUsername(userName);

		    // Set the authentication in the security context
		    UsernamePasswordAuthenticationToken usernamePasswordAuthenticationToken
			    = new UsernamePasswordAuthenticationToken(
				    userDetails,
				    null,
				    userDetails.getAuthorities()
			    );
		    SecurityContextHolder.getContext().setAuthentication(usernamePasswordAuthenticationToken);
		    logger.info("User authenticated successfully with API key for Cluster from IP address(Cluster): {}", userIpAddress);

		} else {
		    // Reached for an unknown scheme, a part count other than two, or Refresh-Bearer
		    // outside the refresh path.
		    logger.warn("Invalid Authorization header value");
		    returnValue.setStatus(Constants.Error.ERROR);
		    returnValue.setMessage("Invalid Authorization header value");
		    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		    response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
		    return;
		}
	    }
	} catch (ExpiredJwtException ex) {
	    // An expired token is stored as a request attribute and the request continues
	    // unauthenticated, leaving the response to later handling.
	    request.setAttribute("exception", ex);
	} catch (AccessNotAllowed e) {
	    logger.warn("Access refused: {}", e.getMessage());
	    returnValue.setStatus(Constants.Error.ERROR);
	    returnValue.setMessage(e.getMessage());
	    // 403 separates a refused user from bad credentials, which get 401.
	    response.setStatus(HttpServletResponse.SC_FORBIDDEN);
	    response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
	    return;
	} catch (UsernameNotFoundException | BadCredentialsException e) {
	    // Failures from user lookup or credential checks become 401 with a generic message that
	    // does not say which check failed.
	    logger.warn("Invalid credentials provided in the Authorization header", e);
	    returnValue.setStatus(Constants.Error.ERROR);
	    returnValue.setMessage("Invalid Token provided in the Authorization header");
	    response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
	    response.getWriter().write(new ObjectMapper().writeValueAsString(returnValue));
	    return;
	} catch (Exception ex) {
	    // Other errors are only logged and the request still proceeds. Authentication stays unset
	    // unless it was set before the error.
	    logger.error("Error occurred while authenticating the user", ex);
	}

	// Reached after successful authentication, with no header, or through the expired-token and
	// generic catch paths.
	filterChain.doFilter(request, response);
    }

}
