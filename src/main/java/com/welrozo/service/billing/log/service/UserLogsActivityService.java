/*
 * Spring MVC interceptor that, before each intercepted request reaches its handler, stores a
 * UserLogs row with the logged-in user, HTTP method, full URL, client IP, the value from
 * HttpUtils.getIpHolder and the current time in milliseconds, then lets the request continue.
 */
package com.welrozo.service.billing.log.service;

import com.welrozo.db.billing.log.entity.UserLogs;
import com.welrozo.helper.HttpUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

@Component
public class UserLogsActivityService implements HandlerInterceptor {

	private static final Logger logger = LogManager.getLogger(UserLogsActivityService.class);

	@Autowired
	private UserLogsStoreService userLogsStoreService;

	/**
	 * Only the save sits inside the try block, so a failure to persist the row is logged and the
	 * request still goes on; the user lookup and IP reads before it are outside the try. Returning
	 * true tells Spring to carry on to the handler.
	 */
	@Override
	public boolean preHandle(final HttpServletRequest request, final HttpServletResponse httpServletResponse,
							 final Object handler) throws Exception {
		final String loggedInUser = this.userLogsStoreService.getLoggedInUser();
		String requestMethod = request.getMethod();
		String url = request.getRequestURL().toString();
		String clientIp = HttpUtils.getRequestIp(request);
		String ipHolder = HttpUtils.getIpHolder(request);
		Long epochValue = System.currentTimeMillis();
		UserLogs userLogs = new UserLogs();
		userLogs.setUsername(loggedInUser);
		userLogs.setMethod(requestMethod);
		userLogs.setUrl(url);
		userLogs.setClientIp(clientIp);
		userLogs.setIpHolder(ipHolder);
		userLogs.setChangeEpoch(epochValue);
		try {
			this.userLogsStoreService.saveUserLogs(userLogs);
		} catch (Exception ex) {
			logger.error ("Error while creating user logs ", ex);
		}
		logger.info("URL {} method {}", url, requestMethod);
		return true;
	}

}
