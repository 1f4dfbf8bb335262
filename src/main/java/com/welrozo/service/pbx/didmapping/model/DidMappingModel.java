/*
 * Carries one mapping's id, didNumber, dodNumber, extNumber, context and outboundName as the
 * request body for create and update.
 */
package com.welrozo.service.pbx.didmapping.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DidMappingModel {
	private int id;
	private String didNumber;
	private String dodNumber;
	private String extNumber;
	private String context;
	private String outboundName;
}
