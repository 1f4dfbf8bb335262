/*
 * Summarises mcx_conference_status into one row per conference_no, keyed by that number, with
 * member counts by status and one control and video-stream value each chosen by max().
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * Each SUM adds 1 per matching row and 0 otherwise, so a conference with rows but no match reports
 * 0, not null; e.g. three rows with two 'Registered' give total 3 and available 2.
 */
@Subselect(value = "SELECT \n"
		+ "COUNT(*) AS total, \n"
		+ "SUM(CASE WHEN RegisteredStatus = 'Registered' THEN 1 ELSE 0 END) AS available, \n"
		+ "SUM(CASE WHEN ConferenceStatus = 'In Conference' THEN 1 ELSE 0 END) AS inptt, \n"
		+ "SUM(CASE WHEN ConferenceStatus = 'In Private Call' THEN 1 ELSE 0 END) AS privatecall, \n"
		+ "max(control_with) control_with,\n"
		+ "max(video_stream_id) as video_stream_id, \n"
		+ "max(video_stream_status) as video_stream_status, \n"
		+ "max(video_stream_by) as video_stream_by, \n"
		+ "conference_no FROM ( \n"
		+ " select * from mcx_conference_status \n"
		+ " ) a \n"
		+ "GROUP BY conference_no")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Entity
public class ConfSummary {

	@Id
	@Column(name = "conference_no")
	private String conferenceNo;

	@Column(name = "total")
	private Long totalNumber;

	@Column(name = "available")
	private Long available;

	@Column(name = "inptt")
	private Long inPtt;

	@Column(name = "privatecall")
	private Long privateCall;

	/**
	 * max() over strings keeps the greatest non-null value in the group, so when members differ
	 * only one value survives.
	 */
	@Column(name = "control_with")
	private String pttControlWith;

	@Column(name = "video_stream_id")
	private String videoStreamId;

	@Column(name = "video_stream_status")
	private String videoStreamStatus;

	@Column(name = "video_stream_by")
	private String videoStreamBy;
}
