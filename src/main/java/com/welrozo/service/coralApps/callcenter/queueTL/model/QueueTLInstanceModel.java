/*
 * Row shape for paged search results: one queue id with its looked-up description and the team
 * leader id.
 */
package com.welrozo.service.coralApps.callcenter.queueTL.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueueTLInstanceModel {


	private Integer id;

	private Integer queueId;

	private String queueDescription;

	private String teamLeaderId;

	private String teamLeaderName;
}
