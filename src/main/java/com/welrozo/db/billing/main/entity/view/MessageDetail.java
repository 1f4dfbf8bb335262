/*
 * Lists broadcast message notifications by joining t_notification to t_braodcastsmessagedetails on
 * the message id and keeping rows whose messagetype is '6'. The outer query only reorders and
 * renames the inner columns. Because the join is inner, a notification without a matching details
 * row is left out.
 */
package com.welrozo.db.billing.main.entity.view;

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
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Subselect("SELECT a.rowid,\n"
		+ "    a.serialno,\n"
		+ "\ta.createdon as recorddate,\n"
		+ "    a.sourcenumber,\n"
		+ "    a.sourcename,\n"
		+ "    a.destinationnumber,\n"
		+ "    a.destinationname,\n"
		+ "    a.message,\n"
		+ "    a.ismessagenotified,\n"
		+ "    a.ismessageread,\n"
		+ "    a.loginid,\n"
		+ "    a.id\n"
		+ "   FROM ( SELECT a_1.messageid AS rowid,\n"
		+ "            row_number() OVER (ORDER BY a_1.createdon DESC) AS serialno,\n"
		+ "            a_1.createdon,\n"
		+ "            COALESCE(b.message, '') AS message,\n"
		+ "            a_1.fromuser AS sourcenumber,\n"
		+ "            a_1.fromusername AS sourcename,\n"
		+ "            a_1.touser AS destinationnumber,\n"
		+ "            a_1.tousername AS destinationname,\n"
		+ "            a_1.ismessagenotified,\n"
		+ "            a_1.ismessageread,\n"
		+ "            a_1.loginid,\n"
		+ "            a_1.id\n"
		+ "           FROM t_notification a_1\n"
		+ "             JOIN t_braodcastsmessagedetails b ON a_1.messageid = b.id\n"
		+ "          WHERE a_1.messagetype = '6') a")
public class MessageDetail {
	/**
	 * Identity comes from the notification's own id column, not from the computed serial number.
	 */
	@Id
	@Column(name = "id")
    private Long id;
	/**
	 * Serial number 1 is the most recently created notification, and the numbers are recomputed on
	 * each query, so they shift as new rows arrive.
	 */
	@Column(name = "serialno")
    private Long serialNo;
	/**
	 * Holds the joined message id, so it is not unique when several notifications point at one
	 * message.
	 */
	@Column(name = "rowid")
    private Long rowId;
	@Column(name = "recorddate")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime recordDate;
	@Column(name = "sourcenumber")
    private String sourceNumber;
	@Column(name = "sourcename")
    private String sourceName;
	@Column(name = "destinationnumber")
    private String destinationNumber;
	@Column(name = "destinationname")
    private String destinationName;
	/**
	 * Empty string rather than null when the details row has no message text.
	 */
	@Column(name = "message")
    private String message;
	@Column(name = "ismessagenotified")
    private Boolean isMessageNotified;
	@Column(name = "ismessageread")
    private Boolean isMessageRead;
	@Column(name = "loginid")
    private String loginId;
}
