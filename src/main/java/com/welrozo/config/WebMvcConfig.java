/*
 * Adds the user log service to Spring MVC's interceptor chain with no path pattern, so it sees
 * every request handled by the dispatcher.
 */
package com.welrozo.config;

import com.welrozo.service.billing.log.service.UserLogsActivityService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the user log interceptor, which stores one user log row per request.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

	@Autowired
	private UserLogsActivityService userLogsActivityService;

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// The service must implement HandlerInterceptor for this call to compile.
		registry.addInterceptor(userLogsActivityService);
	}
}
