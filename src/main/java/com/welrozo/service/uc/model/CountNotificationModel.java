/*
 * Holds a count paired with a message type; Lombok generates accessors and the empty and
 * three-field constructors.
 */
package com.welrozo.service.uc.model;

import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class CountNotificationModel {

	@Id
	private int id;
	private Long count;
	private String messageType;
	/**
	 * Leaves id at its default of 0.
	 */
	public CountNotificationModel(Long count, String messageType) {
		super();
		this.count = count;
		this.messageType = messageType;
	}
	
}
