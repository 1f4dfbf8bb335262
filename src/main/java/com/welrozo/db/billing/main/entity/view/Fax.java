/*
 * Builds fax records from rows of public.t_sendfaxprogress whose variable_coral_app is RecFax and
 * whose source and destination numbers differ, and exposes them through getters only, with
 * Hibernate filling the fields. A missing number compares as an empty string, so a row with both
 * numbers absent is excluded.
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

import org.hibernate.annotations.Subselect;

@Getter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Subselect("SELECT a_1.id AS rowid,"
		+ "        row_number() OVER (ORDER BY a_1.createdon DESC) AS id,"
		+ "        a_1.createdon AS recorddate,"
		+ "        a_1.caller_orig_caller_id_number AS sourcenumber,"
		+ "        a_1.sourceucuser AS sourcename,"
		+ "        COALESCE(a_1.caller_destination_number, '') AS destinationnumber,"
		+ "        a_1.destinationucuser AS loginid,"
		+ "        a_1.id AS uploadedfileid,"
		+ "        replace(replace(a_1.variable_fax_filename, '/tmp', ''), '/TMP/', '') AS filename,"
		+ "        a_1.variable_fax_filename AS filepath,"
		+ "        a_1.sourceucuser AS transferby,"
		+ "        a_1.event_date_local AS transferredon,"
		+ "        a_1.remarks1 AS remarks,"
		+ "        a_1.fax_success,"
		+ "        a_1.isnotified,"
		+ "        a_1.isread FROM public.t_sendfaxprogress a_1 WHERE COALESCE(a_1.caller_orig_caller_id_number, '') <> COALESCE(a_1.caller_destination_number, '') AND a_1.variable_coral_app = 'RecFax'")
public class Fax {
	/**
	 * This id is the row's position when rows are ordered newest first by createdon, so it shifts
	 * whenever newer rows arrive; the table's own key is rowId.
	 */
	@Id
	private Integer id;
	@Column(name = "rowid")
	private Long rowId;
	@Column(name = "recorddate")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime recordDate;
	@Column(name = "sourcenumber")
	private String sourceNumber;
	@Column(name = "sourcename")
	private String sourceName;
	/**
	 * Never null, because an absent destination number arrives as an empty string.
	 */
	@Column(name = "destinationnumber")
	private String destinationNumber;
	@Column(name = "uploadedfileid")
	private String uploadedFileId;
	/**
	 * The path has /tmp removed and then /TMP/ removed, so /tmp/a.tif becomes /a.tif.
	 */
	@Column(name = "filename")
	private String filename;
	@Column(name = "filepath")
	private String filepath;
	@Column(name = "transferby")
	private String transferBy;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "transferredon")
	private String transferredOn;
	private String remarks;
	@Column(name = "fax_success")
	private Integer faxSuccess;
	@Column(name = "isnotified")
	private Boolean isMessageNotified;
	@Column(name = "isread")
	private Boolean isMessageRead;
	@Column(name = "loginid")
	private String loginId;

}
