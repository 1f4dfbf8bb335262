/*
 * Carries a deny-list entry between JSON and the service, with Lombok generating the getters and
 * setters.
 */
package com.welrozo.service.pbx.denyList.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DenyListModel {

	private Integer id;
	private String createdBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	private String number;
	/**
	 * The deny-until time is read and written to the minute, while createdOn keeps seconds.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime denyTillEpoch;

	public DenyListModel() {
		
	}
	
	

}
