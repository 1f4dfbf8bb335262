/*
 * Plain data holder for one callback record, with Lombok generating getters, setters, a
 * no-argument constructor and an all-arguments constructor whose parameters follow the field order
 * below.
 */
package com.welrozo.service.externalApi.model;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CallBackModel {
	/**
	 * All fields use boxed types, so any of them stays null until it is set, including after the
	 * no-argument constructor.
	 */
	private Integer id;
	private LocalDateTime createdOn;
	private String fromUser;
	private String toUser;
	private Integer noOfTry;
	private Boolean waitForActivity;
	private Integer lastDisposition;
	private LocalDateTime updatettime_Waitforactivity;
	private Boolean expired;
	private String expiredReason;
	private Boolean initiated;
	private Boolean detected;
	private Long scheduleEpoch;
	private LocalDateTime updatettime_Fromstatus;
	private LocalDateTime updatettime_Tostatus;
	private LocalDateTime updatettime_Callbackstatus;
	private LocalDateTime updatettime_Attemptcallback;
	private String callBackId;
	private String hostName;
}
