/*
 * Team leader entry returned by the list endpoint, copied field by field from the team-lead view.
 */
package com.welrozo.service.coralApps.callcenter.queueTL.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class TeamLeadUserModel {

	private Integer id;

	private String userName;

	private String description;

}
