/*
 * JPA entity for call quality metrics in call_mos: a MOS score and inbound RTP audio jitter
 * figures for one call, with caller and callee. Before insert, a hook fills a missing score with
 * zero and a missing uuid with a random one.
 */
package com.welrozo.db.billing.main.entity;

import java.math.BigDecimal;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "call_mos")
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class CallMos {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "callid")
	private String callId;

	/**
	 * numeric(2,1) holds one digit before the point and one after, so the range is -9.9 to 9.9.
	 */
	@Column(name = "mos", columnDefinition = "numeric(2,1) default 0")
	private BigDecimal mos;

	@Column(name = "createdon")
	private Long createdOn;

	@Column(name = "callerid")
	private String caller;

	@Column(name = "calleeid")
	private String callee;

	private String uuid;

	/**
	 * numeric(5,3) allows at most two integer digits and three decimals, so the largest value is
	 * 99.999.
	 */
	@Column(name = "rtp_audio_in_jitter_min_variance", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMinVariance;

	@Column(name = "rtp_audio_in_jitter_max_variance", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterMaxVariance;

	@Column(name = "rtp_audio_in_jitter_loss_rate", columnDefinition = "numeric(5,3) default 0")
	private BigDecimal rtpJitterLossRate;

	/**
	 * BigDecimal.valueOf(0.0) gives "0.0" with scale 1, matching the column. The uuid is only
	 * generated when null, so an empty string is kept as it is.
	 */
	@PrePersist
	private void setValue() {
		if(mos == null) {
			this.mos = BigDecimal.valueOf(0.0);
		}
		if(uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
	}
}
