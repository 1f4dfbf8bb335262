/*
 * Holds one notification category code and its pending count for the count listing.
 */
package com.welrozo.service.billing.main.uc_notification.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class NotificationModel {

	private String messageType;

	private Integer count;

}
