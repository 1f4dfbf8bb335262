/*
 * Lombok data carrier for fax transfer details, with an empty constructor and an all-fields
 * constructor whose parameter order follows the field declaration order.
 */
package com.welrozo.service.uc.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class FaxTransferDetailsModel
{
	private Integer id;
	private Long createdBy;
	private LocalDateTime createdOn;
	private String description;
	private String sourceUser;
	private String extension;
	private String remarks;
	private Long keyvalue;
	private String uuid;
}
