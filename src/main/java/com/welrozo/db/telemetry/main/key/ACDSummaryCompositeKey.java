/*
 * Holds record_epoch, queue and agent_name, which together identify one ACDSummary row;
 * ACDSummaryRepository uses it as its id type.
 */
package com.welrozo.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ACDSummaryCompositeKey implements Serializable {

	@Column(name ="record_epoch")
	private Long recordEpoch;
	
	@Column(name ="queue")
	private String queue;
	
	@Column(name ="agent_name")
	private String agentName;
	
}
