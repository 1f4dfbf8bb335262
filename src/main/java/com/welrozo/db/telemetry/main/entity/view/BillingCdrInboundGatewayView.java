/*
 * Summarises calls per inbound gateway from billing_cdr as a read-only entity, with one row for
 * each non-null coral_inboundgateway value. Each row holds answered and unanswered counts plus
 * total and average ring and talk durations.
 */
package com.welrozo.db.telemetry.main.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Immutable;
import org.hibernate.annotations.Subselect;

@Getter
@Setter
@NoArgsConstructor
@Entity
@Immutable
@Subselect("SELECT  "
        + "coral_inboundgateway AS coral_inboundgateway,  "
        + "COUNT(*) AS total_call,  "
        + "COUNT(CASE WHEN call_connected = 'true' THEN 1 END) AS answered,  "
        + "COUNT(CASE WHEN call_connected = 'false' THEN 1 END) AS unanswered,  "
        + "SUM(ring_duration) AS ring_duration,  "
        + "ROUND(CAST(SUM(ring_duration) AS numeric) / NULLIF(COUNT(*), 0), 2) AS avg_ring_duration,  "
        + "SUM(talk_duration) AS talk_duration,  "
        + "ROUND(CAST(SUM(talk_duration) AS numeric) / NULLIF(COUNT(CASE WHEN call_connected = 'true' THEN 1 END), 0), 2) AS avg_talk_duration  "
        + "FROM "
        + "billing_cdr  "
        + "WHERE "
        + "coral_inboundgateway IS NOT NULL  "
        + "GROUP BY "
        + "coral_inboundgateway ")

public class BillingCdrInboundGatewayView {
	/**
	 * The gateway value can serve as the key because the GROUP BY makes it unique in the result.
	 */
	@Id
	@Column(name = "coral_inboundgateway")
    private String coralInboundGateway;
	
	@Column(name = "total_call")
    private Long totalCall;
    
    @Column(name = "answered")
    private Long answered;
    
    /**
     * Only rows whose call_connected text is exactly 'true' or 'false' are counted here and in
     * answered, while rows with any other value still count toward total_call.
     */
    @Column(name = "unanswered")
    private Long unanswered;
    
    @Column(name = "ring_duration")
    private Long ringDuration;
    
    @Column(name = "avg_ring_duration")
    private Double avgRingDuration;
    
    @Column(name = "talk_duration")
    private Long talkDuration;

    /**
     * Talk time summed over every row of the gateway is divided by the answered count and rounded
     * to two places. With no answered calls, NULLIF turns the divisor into null, so the average is
     * null. Example: 4 calls, 3 of them answered with talk times 90, 60 and 30, give 180 / 3 =
     * 60.00.
     */
    @Column(name = "avg_talk_duration")
    private Double avgTalkDuration;

}
