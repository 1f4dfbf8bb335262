/*
 * Lombok bean with six fields, buildable empty or with all six in declaration order.
 */
package com.welrozo.service.syncData.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SyncDataLogsModel {
	
	private Long version;
	private String servers;
	private String status;
	private String backUpFileName;
	private Long backUpTime;
	/**
	 * A boxed Boolean, so unlike a primitive flag it can be null.
	 */
	private Boolean statusBool;
	

}
