/*
 * Serializable composite key identifying a row by the combination of queue, record_epoch and
 * call_direction.
 */
package com.welrozo.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueuePerformanceCompositeKey implements Serializable {

	@Column(name ="queue")
	private String queue;
	
	@Column(name ="record_epoch")
	private Long recordEpoch;
	
	@Column(name ="call_direction")
	private String callDirection;
}
