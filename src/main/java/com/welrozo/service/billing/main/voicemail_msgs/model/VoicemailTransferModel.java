/*
 * Mutable data holder for an id, a list of extension strings and remarks, with Lombok-generated
 * accessors and constructors.
 */
package com.welrozo.service.billing.main.voicemail_msgs.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VoicemailTransferModel {
	
	private String id;
	private List<String> extension;
	private String remarks;

}
