/*
 * Lombok data carrier for a broadcast request; the broadcast service reads only destinationUser
 * and message, taking the sender, type and creation time from elsewhere.
 */
package com.welrozo.service.uc.model;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class BroadcastMessageDetailModel
{
	private Integer id;
	private Long createdBy;
	private LocalDateTime createdOn;
	private String description;
	private String sourceUser;
	private List<Integer> destinationUser;
	private String message;
	private String broadcastType;
}
