/*
 * Carries shift data between requests and the service, with date-times as strings that the service
 * converts to and from epoch seconds.
 */
package com.welrozo.service.user.userRouteShift.shiftTime.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ShiftTimeModel {
	
	private Integer id;
	private String name;
		private String fromDateTime;
	private String toDateTime;
	private String uuid;
	 private String fromDate;
	 private String toDate;
	 private String fromTime;
	 private String toTime;
}
