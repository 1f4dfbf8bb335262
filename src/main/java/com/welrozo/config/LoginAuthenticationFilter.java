/*
 * Authenticates a JSON sign-in request inside the servlet filter chain. On success it stores an
 * authenticated token in the SecurityContextHolder and lets the request go on to its controller.
 * An authentication or read failure ends the request in the filter with a JSON 401, and the chain
 * is not continued.
 */
package com.welrozo.config;

import com.welrozo.helper.Constants;
import com.welrozo.helper.RequestResponse;
import com.welrozo.model.UserInfo;
import com.welrozo.service.user.service.UserService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Sign-in: on POST /api/v2/user/loginData it checks the user name and password of the JSON body
 * ({"username": ..., "password": ...}) through UserService.authenticate, and hands the signed-in
 * user on to the controller as its Principal; a wrong name or password is answered 401 and
 * counts a failed attempt of the named user.
 */
public class LoginAuthenticationFilter extends OncePerRequestFilter {

	private static final Logger logger = LogManager.getLogger(LoginAuthenticationFilter.class);

	private final UserService userService;

	public LoginAuthenticationFilter(UserService userService) {
		this.userService = userService;
	}

	@Override
	protected boolean shouldNotFilter(HttpServletRequest request) {
		// Filters only a POST whose servlet path is exactly /api/v2/user/loginData. A GET, a
		// trailing slash or any other path goes straight on down the chain.
		return !("POST".equals(request.getMethod()) && request.getServletPath().equals("/api/v2/user/loginData"));
	}

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		// One mapper both parses the request body and writes the error body.
		ObjectMapper mapper = new ObjectMapper();
		String username = null;
		try {
			JsonNode body = mapper.readTree(request.getInputStream());
			// A field absent from the body yields null, and the refusal is left to authenticate.
			// username is declared outside the try so the catch can count an attempt against it;
			// it is null there if reading the body failed.
			username = body == null ? null : body.path("username").asText(null);
			String password = body == null ? null : body.path("password").asText(null);
			// The two-argument token is unauthenticated and only carries the submitted name and
			// password.
			UserInfo userInfo = userService.authenticate(new UsernamePasswordAuthenticationToken(username, password));
			// The three-argument constructor marks the token authenticated, with the UserInfo as
			// principal and null credentials so the password is not kept.
			SecurityContextHolder.getContext().setAuthentication(
					new UsernamePasswordAuthenticationToken(userInfo, null, userInfo.getAuthorities()));
		} catch (AuthenticationException | IOException e) {
			// Only the exception message is logged. The client sees the same text for a wrong
			// name, a wrong password or an unreadable body.
			logger.warn("Sign-in refused: {}", e.getMessage());
			userService.countFailedAttempt(username);
			RequestResponse returnValue = new RequestResponse();
			returnValue.setStatus(Constants.Error.ERROR);
			returnValue.setMessage("Invalid username or password");
			response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
			response.setContentType("application/json");
			response.getWriter().write(mapper.writeValueAsString(returnValue));
			// Returning without calling the chain ends the request here, with the 401 already
			// written.
			return;
		}
		// Reached only after a successful sign-in, so the controller sees the authentication set
		// above.
		filterChain.doFilter(request, response);
	}
}
