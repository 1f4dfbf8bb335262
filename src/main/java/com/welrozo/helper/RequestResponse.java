/*
 * Mutable result holder pairing an Error status with message, detail and payload; the no-argument
 * form starts at Error.OK.
 */
package com.welrozo.helper;

import com.welrozo.helper.Constants.Error;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

public @AllArgsConstructor @Getter @Setter class RequestResponse {
	private Error status;
	private String message;
	private String messageDetail;
	private Object data;

	public RequestResponse() {
		this.status = Error.OK;
	}
}
