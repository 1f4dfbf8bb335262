/*
 * Serializable composite key pairing an extension with the startday_epoch column.
 */
package com.welrozo.db.telemetry.main.key;

import java.io.Serializable;

import javax.persistence.Column;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BillingCDRSummaryCompositeKey implements Serializable {
	
	private String extension;
	
	@Column(name ="startday_epoch")
	private Long startDayEpoch;
	
}
