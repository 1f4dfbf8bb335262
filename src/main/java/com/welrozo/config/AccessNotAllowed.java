/*
 * Checked exception thrown when a user's roles do not permit a request.
 */
package com.welrozo.config;

public class AccessNotAllowed extends Exception {
	public AccessNotAllowed(String message) {
		super(message);
	}

}
