package com.welrozo.helper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Keeps a JSON request body so it can be read more than once: the services' change logs
 * (saveData) read request.getInputStream() again after Spring has bound the @RequestBody.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 1)
public class RereadableBodyFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String type = request.getContentType();
		if (type == null || !type.toLowerCase().startsWith("application/json")) {
			filterChain.doFilter(request, response);
			return;
		}
		byte[] body = StreamUtils.copyToByteArray(request.getInputStream());
		filterChain.doFilter(new HttpServletRequestWrapper(request) {
			@Override
			public ServletInputStream getInputStream() {
				ByteArrayInputStream in = new ByteArrayInputStream(body);
				return new ServletInputStream() {
					@Override
					public int read() {
						return in.read();
					}

					@Override
					public boolean isFinished() {
						return in.available() == 0;
					}

					@Override
					public boolean isReady() {
						return true;
					}

					@Override
					public void setReadListener(ReadListener listener) {
						throw new UnsupportedOperationException();
					}
				};
			}
		}, response);
	}
}
