/*
 * Builds a read-only call report from pbx.t_cdr through a Hibernate @Subselect that unions two
 * sets of records, then renumbers the rows and normalizes the hangup cause. The first branch takes
 * records with coral_app 'messageblaster' whose context differs, and it reports coral_billaccount
 * as the caller number. The second takes records in the 'messageblaster' context that have no
 * cc_side and no bridge_uuid, and it reports destination_number in both number columns.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect("SELECT row_number() OVER () AS id,\n" +
        "start_stamp,\n" +
        "       caller_id_number,\n" +
        "       destination_number,\n" +
        "       duration,\n" +
        "       billsec,\n" +
        "       CASE \n" +
        "           WHEN COALESCE(billsec, 0) > 0 \n" +
        "                AND hangup_cause <> 'NORMAL_CLEARING' \n" +
        "                AND COALESCE(digits_dialed, 'none') <> 'none' \n" +
        "           THEN 'NORMAL_CLEARING'\n" +
        "           ELSE hangup_cause\n" +
        "       END AS hangup_cause,\n" +
        "       digits_dialed\n" +
        "FROM (\n" +
        "    SELECT id,\n" +
        "           coral_billaccount AS caller_id_number,\n" +
        "           id AS tid,\n" +
        "           cc_side,\n" +
        "           cc_queue,\n" +
        "           digits_dialed,\n" +
        "           start_stamp,\n" +
        "           destination_number,\n" +
        "           duration,\n" +
        "           billsec,\n" +
        "           hangup_cause\n" +
        "    FROM pbx.t_cdr\n" +
        "    WHERE coral_app = 'messageblaster' \n" +
        "      AND context != 'messageblaster'\n" +
        "\n" +
        "    UNION ALL\n" +
        "\n" +
        "    SELECT id,\n" +
        "           destination_number,\n" +
        "           id AS tid,\n" +
        "           cc_side,\n" +
        "           cc_queue,\n" +
        "           digits_dialed,\n" +
        "           start_stamp,\n" +
        "           destination_number,\n" +
        "           duration,\n" +
        "           billsec,\n" +
        "           hangup_cause\n" +
        "    FROM pbx.t_cdr\n" +
        "    WHERE context = 'messageblaster' \n" +
        "      AND cc_side IS NULL \n" +
        "      AND bridge_uuid IS NULL\n" +
        ") s")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class BlasterReportView {
    // This id comes from row_number() OVER () with no ORDER BY, so it identifies a row only within
    // a single query.
    @Id
    private Long id;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Column(name = "start_stamp")
    private LocalDateTime startStamp;
    @Column(name = "caller_id_number")
    private String callerIdNumber;
    @Column(name = "destination_number")
    private String destinationNumber;
    @Column(name = "duration")
    private BigDecimal duration;
    @Column(name = "billsec")
    private BigDecimal billSec;
    @Column(name = "hangup_cause")
    private String hangupCause;
    @Column(name = "digits_dialed")
    private String digitsDialed;
}
