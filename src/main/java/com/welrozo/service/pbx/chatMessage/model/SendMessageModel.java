/*
 * Request body carrying a zone or department target and the message text.
 */
package com.welrozo.service.pbx.chatMessage.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SendMessageModel {
	
	private String department;
	private String zone;
	private String messageDetail;

}
