/*
 * Identifies an AgentPerformanceSummary row by record_epoch and agent_name together.
 */
package com.welrozo.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AgentPerformanceSummaryCompositeKey implements Serializable {

	/**
	 * Named startDate but mapped to the record_epoch column.
	 */
	@Column(name="record_epoch")
	private Long startDate;

	@Column(name="agent_name")
	private String agentName;
}
