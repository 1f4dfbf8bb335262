/*
 * Reads feedback call records as a single summary row of rating counts. The entity is backed by an
 * SQL subselect, not a table. The inner query keeps only call detail rows whose coral_app is
 * 'feedbackresponse' and whose pin_number is not empty, and turns each one into nine 0/1 flags,
 * one per keypad digit from 1 to 9. The outer query sums those flags with no GROUP BY, so it
 * yields exactly one row even when no calls match.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * With no matching calls the single row holds zeros, because COALESCE turns the null MIN into 0
 * and COUNT is already 0.
 */
@Getter
@Setter
@Entity
@AllArgsConstructor
@NoArgsConstructor
@Subselect("SELECT \n" +
        "    ROW_NUMBER() OVER () AS id,\n" +
        "    COALESCE(CAST(MIN(EXTRACT(EPOCH FROM a.start_stamp)) AS BIGINT), 0) AS start_stamp,\n" +
        "    COALESCE(COUNT(*), 0) AS totalfeedback,\n" +
        "    COALESCE(SUM(Rating_1), 0) AS rating1,\n" +
        "    COALESCE(SUM(Rating_2), 0) AS rating2,\n" +
        "    COALESCE(SUM(Rating_3), 0) AS rating3,\n" +
        "    COALESCE(SUM(Rating_4), 0) AS rating4,\n" +
        "    COALESCE(SUM(Rating_5), 0) AS rating5,\n" +
        "    COALESCE(SUM(Rating_6), 0) AS rating6,\n" +
        "    COALESCE(SUM(Rating_7), 0) AS rating7,\n" +
        "    COALESCE(SUM(Rating_8), 0) AS rating8,\n" +
        "    COALESCE(SUM(Rating_9), 0) AS rating9\n" +
        "FROM (\n" +
        "    SELECT \n" +
        "        a.start_stamp,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '1' THEN 1 ELSE 0 END AS Rating_1,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '2' THEN 1 ELSE 0 END AS Rating_2,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '3' THEN 1 ELSE 0 END AS Rating_3,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '4' THEN 1 ELSE 0 END AS Rating_4,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '5' THEN 1 ELSE 0 END AS Rating_5,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '6' THEN 1 ELSE 0 END AS Rating_6,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '7' THEN 1 ELSE 0 END AS Rating_7,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '8' THEN 1 ELSE 0 END AS Rating_8,\n" +
        "        CASE WHEN COALESCE(a.pin_number, '') = '9' THEN 1 ELSE 0 END AS Rating_9\n" +
        "    FROM pbx.v_cdr a\n" +
        "    WHERE \n" +
        "        COALESCE(a.coral_app, '') = 'feedbackresponse'\n" +
        "        AND COALESCE(a.pin_number, '') <> ''\n" +
        ") a")
public class FeedbackReport {
    // Built by ROW_NUMBER over the single aggregate row, so it is always 1.
    @Id
    private Long id;
    // Epoch seconds of the earliest matching call, truncated to a whole number.
    @Column(name = "start_stamp")
    private Long startStamp;
    // Counts every row with a non-empty pin, including pins other than 1 to 9, so it can exceed
    // rating1 through rating9 combined: pins '3', '3' and '0' give 3 here but only rating3 = 2.
    @Column(name = "totalfeedback")
    private Long totalFeedback;
    // Each ratingN is the number of calls whose pin_number is exactly the digit N.
    private Long rating1;
    private Long rating2;
    private Long rating3;
    private Long rating4;
    private Long rating5;
    private Long rating6;
    private Long rating7;
    private Long rating8;
    private Long rating9;
}
