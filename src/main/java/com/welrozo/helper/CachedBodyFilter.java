/*
 * Runs just after CustomCorsFilter (one step lower precedence). For a request whose content type
 * mentions json, it reads the whole body into memory once. It then hands the rest of the chain a
 * wrapper whose getInputStream and getReader each open a fresh stream over those bytes. Every
 * reader therefore sees the full body from its first byte.
 */
package com.welrozo.helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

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
 * Keeps a JSON request body so it can be read more than once: controllers bind it with
 * RequestBody, and the services' saveData methods read it again from the request to log the
 * fields a client changed. Other bodies (multipart uploads, forms) pass through untouched.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE + 1)
public class CachedBodyFilter extends OncePerRequestFilter {

	@Override
	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
			throws ServletException, IOException {
		String contentType = request.getContentType();
		// The match is by substring and ignores case, so "application/json; charset=UTF-8" and
		// "application/merge-patch+json" are both cached; a request with no content type passes
		// straight through.
		if (contentType == null || !contentType.toLowerCase().contains("json")) {
			filterChain.doFilter(request, response);
			return;
		}
		// This consumes the original stream, so from here on the body is only reachable through
		// the wrapper; the whole body is held in memory with no size limit here.
		byte[] body = StreamUtils.copyToByteArray(request.getInputStream());
		filterChain.doFilter(new HttpServletRequestWrapper(request) {
			@Override
			public ServletInputStream getInputStream() {
				// A new stream per call is what lets a second reader start again at byte 0.
				ByteArrayInputStream input = new ByteArrayInputStream(body);
				return new ServletInputStream() {
					@Override
					public int read() {
						return input.read();
					}

					@Override
					public int read(byte[] buffer, int offset, int length) {
						return input.read(buffer, offset, length);
					}

					@Override
					public boolean isFinished() {
						// True once every byte of this particular stream has been read.
						return input.available() == 0;
					}

					@Override
					public boolean isReady() {
						return true;
					}

					@Override
					public void setReadListener(ReadListener listener) {
						// Non-blocking reading is not offered; a caller that registers a
						// ReadListener gets this exception.
						throw new UnsupportedOperationException();
					}
				};
			}

			@Override
			public BufferedReader getReader() {
				// Always decodes as UTF-8, whatever charset the request declares.
				return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
			}
		}, response);
	}
}
