/*
 * Maps each pending call-back to a read-only Hibernate entity built from an inline SQL subselect.
 * The subselect reads callcenter.t_dynamicpopupdata and joins the campaign and queue master
 * tables. The inner query keeps rows whose customer status reads 'call back' or 'callback' in any
 * case, that have a non-empty creator, and whose last-modified time is set and not later than
 * NOW(). It derives a status from the dialed flags, and the outer query keeps only rows whose
 * status is 'Pending'.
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

/**
 * A row is dropped when callback_isdialed or the manual marked-as-dialed flag is true, because
 * those give 'Dialed' or 'Marked as Dialed' and fail the outer 'Pending' filter.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Subselect("SELECT row_number() OVER () AS id,\n"
        + "    id as callbackid,\n"
        + "    callerid,\n"
        + "    callbackactivatedby,\n"
        + "    callbackactivatedon,\n"
        + "    callbackscheduledon,\n"
        + "    queue,\n"
        + "    queuename,\n"
        + "    campaign,\n"
        + "    campaignname,\n"
        + "    status,\n"
        + "    cidname\n"
        + "FROM (\n"
        + "    SELECT \n"
        + "        a.id,\n"
        + "        RIGHT(a.phonenumber, 10) AS callerid,\n"
        + "        a.recordcreatedby AS callbackactivatedby,\n"
        + "        a.recordcreatedon AS callbackactivatedon,\n"
        + "        a.recordlastmodifiedon AS callbackscheduledon,\n"
        + "        CASE \n"
        + "            WHEN COALESCE(a.valuetype, 'q') = 'q' THEN d.id::text \n"
        + "            ELSE c.systemname \n"
        + "        END AS queue,\n"
        + "        CASE \n"
        + "            WHEN COALESCE(a.valuetype, 'q') = 'l' THEN a.queue \n"
        + "            ELSE NULL \n"
        + "        END AS campaign,\n"
        + "        a.valuetype AS queueorlead,\n"
        + "        CASE \n"
        + "            WHEN COALESCE(a.callback_isdialed, false) = true THEN 'Dialed'\n"
        + "            WHEN COALESCE(a.callback_isdialed, false) = false \n"
        + "                AND COALESCE(a.callback_ismanualmarkedasdialed, false) = true THEN 'Marked as Dialed'\n"
        + "            ELSE 'Pending' \n"
        + "        END AS status,\n"
        + "        CASE \n"
        + "            WHEN COALESCE(a.callback_isdialed, false) = true THEN '#dff0d8'\n"
        + "            WHEN COALESCE(a.callback_ismanualmarkedasdialed, false) = true THEN '#fcf8e3'\n"
        + "            WHEN (EXTRACT(EPOCH FROM (now() - a.recordlastmodifiedon))) > 0 THEN '' \n"
        + "            ELSE '' \n"
        + "        END AS statuscolor,\n"
        + "        a.callback_finalstatus,\n"
        + "        CASE \n"
        + "            WHEN COALESCE(a.callback_isdialed, false) = false \n"
        + "                AND COALESCE(a.callback_ismanualmarkedasdialed, false) = false THEN true \n"
        + "            ELSE false \n"
        + "        END AS showdialingbtn,\n"
        + "        COALESCE(d.description, c.description) AS queuename,\n"
        + "        b.description AS campaignname,\n"
        + "        CASE \n"
        + "            WHEN COALESCE(a.valuetype, 'q') = 'q' THEN \n"
        + "                'qid:' || COALESCE(a.queue, 0) \n"
        + "            ELSE \n"
        + "                'leadid:' || COALESCE(a.queue::int, 0) || '_dialid:' || COALESCE(a.id::int, 0) \n"
        + "        END AS cidname\n"
        + "    FROM callcenter.t_dynamicpopupdata a\n"
        + "    LEFT JOIN callcenter.m_campaign b ON a.queue::int = b.id AND COALESCE(a.valuetype, 'q') = 'l'\n"
        + "    LEFT JOIN callcenter.m_queue c ON b.queue::int = c.id\n"
        + "    LEFT JOIN callcenter.m_queue d ON a.queue::text = d.systemname AND COALESCE(a.valuetype, 'q') = 'q'\n"
        + "    WHERE LOWER(COALESCE(a.customerstatus, '')) IN ('call back', 'callback')\n"
        + "      AND COALESCE(a.recordcreatedby, '') <> ''\n"
        + "      AND a.recordlastmodifiedon IS NOT NULL\n"
        + "      AND a.recordlastmodifiedon <= NOW()\n"
        + ") a\n"
        + "WHERE COALESCE(a.status, '') = 'Pending'\n")
public class CallBackReportView {

    // Synthetic key from row_number() OVER () with no ORDER BY, so rows are numbered 1, 2, 3 in
    // whatever order the database returns them and the same call-back can get another id on a
    // later query; callbackId carries the source row id.
    private @Id
    Long id;
    private @Column(name = "callbackid")
    Integer callbackId;
    // RIGHT(phonenumber, 10) keeps the last ten characters, so a 13-character number loses its
    // first three.
    private @Column(name = "callerid")
    String callerId;
    private @Column(name = "callbackactivatedby")
    String callbackActivatedBy;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private @Column(name = "callbackactivatedon")
    LocalDateTime callbackActivatedOn;
    // Taken from recordlastmodifiedon, so only call-backs whose scheduled time has already passed
    // appear.
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private @Column(name = "callbackscheduledon")
    LocalDateTime callbackScheduledOn;
    // For valuetype 'q' or null, this is the id, as text, of the m_queue row whose systemname
    // equals the record's queue value; otherwise it is the systemname of the queue linked through
    // the campaign, and null if a join misses.
    private @Column(name = "queue")
    String queue;
    private @Column(name = "queuename")
    String queueName;
    // Set only for valuetype 'l', where the raw queue value holds a campaign id; null otherwise.
    private @Column(name = "campaign")
    String campaign;
    private @Column(name = "campaignname")
    String campaignName;
    private @Column(name = "status")
    String status;
    // 'qid:' plus the queue value for queue-type records, else 'leadid:<queue>_dialid:<id>'; for
    // example valuetype 'l', queue 42 and id 7 give 'leadid:42_dialid:7', with missing parts
    // written as 0.
    private @Column(name = "cidname")
    String cidName;

}
