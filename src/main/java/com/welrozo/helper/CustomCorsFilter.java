package com.welrozo.helper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * CORS for browser clients: a request whose Origin is one of CorsConfig.getAllowedOrigins() gets
 * the Access-Control headers naming that origin; a preflight (OPTIONS with
 * Access-Control-Request-Method) is answered here, 200 for an allowed origin and 403 otherwise.
 * Requests from other origins get no CORS headers, so browsers refuse them. Runs before the
 * security filters, so preflights need no credentials.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class CustomCorsFilter extends OncePerRequestFilter {

	private static final Logger logger = LogManager.getLogger(CustomCorsFilter.class);

	private static final String ALLOWED_METHODS = "GET, POST, PUT, PATCH, DELETE, OPTIONS";
	private static final String ALLOWED_HEADERS = "Authorization, Content-Type, Accept, Origin, X-Requested-With, Cache-Control";
	private static final String EXPOSED_HEADERS = "Content-Disposition";
	private static final String MAX_AGE_SECONDS = "3600";

	@Autowired
	private CorsConfig corsConfig;

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String origin = request.getHeader(HttpHeaders.ORIGIN);
		// A plain OPTIONS without Access-Control-Request-Method is not a preflight and goes down
		// the chain.
		boolean preflight = "OPTIONS".equalsIgnoreCase(request.getMethod())
				&& request.getHeader(HttpHeaders.ACCESS_CONTROL_REQUEST_METHOD) != null;

		// A request with no Origin is same-origin or from a non-browser client. It is passed on
		// with no CORS or Vary header.
		if (!StringUtils.hasText(origin)) {
			filterChain.doFilter(request, response);
			return;
		}

		// This is an exact string match, so scheme, host and port must all equal a configured
		// entry. An entry without a port does not match an origin that has one.
		boolean allowed = corsConfig.getAllowedOrigins().contains(origin);
		if (allowed) {
			// The origin is echoed rather than "*", because browsers reject a wildcard origin
			// together with Allow-Credentials true.
			response.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_ORIGIN, origin);
			response.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
			response.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_METHODS, ALLOWED_METHODS);
			response.setHeader(HttpHeaders.ACCESS_CONTROL_ALLOW_HEADERS, ALLOWED_HEADERS);
			response.setHeader(HttpHeaders.ACCESS_CONTROL_EXPOSE_HEADERS, EXPOSED_HEADERS);
			// Browsers may cache the preflight result for up to an hour.
			response.setHeader(HttpHeaders.ACCESS_CONTROL_MAX_AGE, MAX_AGE_SECONDS);
		}
		// Vary is added for refused origins too, so shared caches never hand one origin's response
		// to another.
		response.addHeader(HttpHeaders.VARY, HttpHeaders.ORIGIN);

		if (preflight) {
			if (!allowed) {
				logger.warn("CORS preflight refused for origin {}", origin);
			}
			response.setStatus(allowed ? HttpServletResponse.SC_OK : HttpServletResponse.SC_FORBIDDEN);
			// Preflights end here and never reach the security filters or controllers.
			return;
		}
		filterChain.doFilter(request, response);
	}
}
