/*
 * JSON shape of a gateway controller record for create, update and list calls; on update a null
 * field leaves the stored value unchanged, and lastStateChanged is read and written as "yyyy-MM-dd
 * HH:mm" text.
 */
package com.welrozo.service.pbx.gatewayController.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GatewayControllerModel {
	private Integer id;
	private LocalDateTime createdOn;
	private String gatewayCode;
	private String description;
	private Integer channelLimit;
	private String lastState;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime lastStateChanged;
	private Boolean rCoc;
}
