/*
 * Carries five text fields, assetId through userId, with Lombok accessors and empty and all-field
 * constructors; nothing is computed.
 */
package com.welrozo.service.pbx.eAms.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class EamSModel {
	private String assetId;
	private String category;
	private String ipAddress;
	private String severity;
	private String userId;
}
