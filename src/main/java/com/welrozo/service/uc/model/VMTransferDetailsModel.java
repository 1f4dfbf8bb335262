/*
 * Carries one record's creator, creation time, source user, extensions and remarks as a mutable
 * bean. Lombok supplies accessors and an all-field constructor whose parameters follow the field
 * order, so reordering fields changes that constructor.
 */
package com.welrozo.service.uc.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VMTransferDetailsModel {
	private Integer id;
	private Long createdBy;
	private LocalDateTime createdOn;
	private String description;
	private String sourceUser;
	/**
	 * A list, so one record can name several extensions; it stays null after the no-argument
	 * constructor.
	 */
	private List<String> extension;
	private String remarks;
	private Long keyvalue;
	private String uuid;
}
