/*
 * Request body naming one target extension and the message text. Lombok supplies accessors, a
 * no-arg constructor, equality and toString.
 */
package com.welrozo.service.pbx.chatMessage.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class SendSingleMessageModel {
	
	private String extension;
	private String messageDetail;

}
