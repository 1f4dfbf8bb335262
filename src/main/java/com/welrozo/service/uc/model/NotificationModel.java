/*
 * Describes one notification: its type, text, target user and source, plus fields that track
 * delivery and reading.
 */
package com.welrozo.service.uc.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NotificationModel {
	
	private Integer id;
	private LocalDateTime createdOn;
	private Long messageId;
	private String messageType;
	private String notificationMessage;	
	private String toUser;	
	/**
	 * These flags are boxed Booleans, so each can be null as well as true or false.
	 */
	private Boolean isMessageNotified;
	private Boolean isMessageRead;
	private LocalDateTime messageReadTime;
	private String loginId;
	private String messageReadBy;
	private Integer generateSipMessageNotification;
	private String source;
}
