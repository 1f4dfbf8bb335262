/*
 * Holds one location code for the per-user assigned locations list.
 */
package com.welrozo.service.user.userLocation.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LocationAssignedModel {

	private String locationCode;
}
