/*
 * Mutable holder for caller, callee and action-flag values, with Lombok-generated getters and
 * setters and only the implicit no-argument constructor.
 */
package com.welrozo.service.externalApi.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ClickToCall {
	private String caller;
	private String callee;
	private Boolean predefinedAction;
	private String callerUser;
}
