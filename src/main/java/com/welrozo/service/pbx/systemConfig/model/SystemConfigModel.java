/*
 * Carries system configuration between client and service. Lombok supplies a getter and setter for
 * each field plus both constructors, and the all-args constructor takes the fields in declaration
 * order.
 */
package com.welrozo.service.pbx.systemConfig.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class SystemConfigModel {
	@Getter
    @Setter
	private Integer id;
	/**
	 * This value is not stored with the other fields: the service reads and writes it as the call
	 * server's ringtime property.
	 */
	@Getter
    @Setter
	private Integer ringTimer;
	@Getter
    @Setter
	private Integer tpcBeepInterval;
	@Getter
    @Setter
	private Integer noAnsForwardTimer;
	@Getter
    @Setter
	private Integer transRecallTimer;
	@Getter
    @Setter
	private Integer parkExpiryInterval;
	@Getter
    @Setter
	private Integer holdExpiryInterval;
	@Getter
    @Setter
	private Integer alarmRingTimer;
	@Getter
    @Setter
	private Integer maxSmsTry;
	@Getter
    @Setter
	private Integer noOfOldDaySmsSend;
	@Getter
    @Setter
	private String smsUrl;
	@Getter
    @Setter
	private String smsText;

}
