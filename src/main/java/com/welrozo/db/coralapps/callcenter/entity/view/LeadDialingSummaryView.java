/*
 * Exposes each row of the callcenter.vw_leaddialingsummary database view as a read model for one
 * dialed phone number in a campaign. The subselect passes the view's columns through unchanged and
 * adds a generated id, and the fields map those columns by name.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Getter
@Setter
@Entity
@NoArgsConstructor
@AllArgsConstructor
@Subselect("select row_number() OVER () AS id, campaign,phonenumber,uploaded,dialed,redialed,redialedon,dialingpending,answered,userbusy,notreachable,others,_hangup_cause,\n" +
        "_coral_dialid,_cc_agent,_duration,_billsec,_bridge_uuid\n" +
        "from callcenter.vw_leaddialingsummary")
public class LeadDialingSummaryView {
    /**
     * Comes from ROW_NUMBER() OVER () with no ORDER BY, so it only numbers rows within one query
     * result and need not match the same lead across queries.
     */
    @Id
    private Long id;
    private String campaign;
    @Column(name = "phonenumber")
    private String phoneNumber;
    private Long uploaded;
    private Long dialed;
    private String redialed;
    /**
     * When serialized to JSON, the value is written to minute precision, for example 2024-05-01
     * 14:30, and seconds are dropped.
     */
    @Column(name = "redialedon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private LocalDateTime redialedOn;
    @Column(name = "dialingpending")
    private Long dialingPending;
    private Long answered;
    @Column(name = "userbusy")
    private Long userBusy;
    @Column(name = "notreachable")
    private Long notReachable;
    private Long others;
    /**
     * This field and the ones below map underscore-prefixed view columns onto camel-case field
     * names.
     */
    @Column(name = "_hangup_cause")
    private String hangupCause;
    @Column(name = "_coral_dialid")
    private Long coralDialId;
    @Column(name = "_cc_agent")
    private String ccAgent;
    @Column(name = "_duration")
    private Integer duration;
    @Column(name = "_billsec")
    private Integer billSec;
    @Column(name = "_bridge_uuid")
    private String bridgeUuid;
}
