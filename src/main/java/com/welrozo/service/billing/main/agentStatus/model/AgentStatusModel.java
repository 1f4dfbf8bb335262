/*
 * Carries a status, a state, a data-sync flag and a list of integer ids, using Lombok getters and
 * setters.
 */
package com.welrozo.service.billing.main.agentStatus.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentStatusModel {
	private String status;
	private String state;
	private Integer isDataSynced;
	List<Integer> id;

}
