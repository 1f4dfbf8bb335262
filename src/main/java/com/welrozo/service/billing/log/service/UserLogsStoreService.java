package com.welrozo.service.billing.log.service;

import com.welrozo.db.billing.log.entity.UserLogs;
import com.welrozo.db.billing.log.repository.UserLogsRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.stereotype.Service;

/**
 * Stores the request log rows written by UserLogsActivityService and names the user of the
 * current request.
 */
@Service
public class UserLogsStoreService {

	@Autowired
	private UserLogsRepository userLogsRepository;

	/**
	 * The user name from the security context of the current request, or null when the request
	 * is not authenticated (for example the login call itself).
	 */
	public String getLoggedInUser() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Anonymous tokens report themselves as authenticated, so they are excluded explicitly and
		// such requests return null.
		if (authentication == null || !authentication.isAuthenticated()
				|| authentication instanceof AnonymousAuthenticationToken) {
			return null;
		}
		Object principal = authentication.getPrincipal();
		// UserDetails principals supply the name directly; any other principal type falls back to
		// the authentication's own name.
		if (principal instanceof UserDetails) {
			return ((UserDetails) principal).getUsername();
		}
		return authentication.getName();
	}

	/**
	 * Returns the entity as saved by the repository; callers should keep using the returned
	 * instance.
	 */
	public UserLogs saveUserLogs(UserLogs userLogs) {
		return userLogsRepository.save(userLogs);
	}

}
