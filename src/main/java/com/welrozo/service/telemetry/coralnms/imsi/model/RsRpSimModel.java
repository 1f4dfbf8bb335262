/*
 * Holds one boxed Integer reading for each of two SIMs, and either may be null.
 */
package com.welrozo.service.telemetry.coralnms.imsi.model;

import lombok.Data;

@Data
public class RsRpSimModel {

	private Integer sim1;
	private Integer sim2;
}
