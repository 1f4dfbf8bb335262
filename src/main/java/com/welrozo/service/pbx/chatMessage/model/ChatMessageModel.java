/*
 * Getter/setter view of a stored chat message, filled field by field in
 * ChatMessageService.getAllData for listing.
 */
package com.welrozo.service.pbx.chatMessage.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChatMessageModel {

	private Integer id;

	private Long epoch;

	private String sender;

	private String receiver;

	private String type;
	
	private String users;  
	
	private String messageDetails;	
}
