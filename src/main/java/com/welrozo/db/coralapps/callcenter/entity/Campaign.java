/*
 * JPA entity for a row of the callcenter.m_campaign table, with Lombok generating getters, setters
 * and both constructors. Each field maps to the column named in its @Column annotation, and
 * @JsonFormat fixes how the date and time fields are written to and read from JSON.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(name = "m_campaign", schema = "callcenter")
public class Campaign {

	/**
	 * The database assigns the key on insert through an identity column, so a new object has a
	 * null id until it is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	@Column(name = "createdby")
	private Long createdBy;
	/**
	 * In JSON, timestamps show date and time to the second, with no fraction and no zone.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "description")
	private String description;
	@Column(name = "isdisabled")
	private Boolean isDisabled;
	@Column(name = "shortcode")
	private String shortCode;
	@Column(name = "queue")
	private Long queue;
	/**
	 * The campaign's date range is kept as plain dates, separate from the time-of-day window in
	 * fromTime and toTime.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd")
	@Column(name = "fromdate")
	private LocalDate fromDate;
	@JsonFormat(pattern = "yyyy-MM-dd")
	@Column(name = "todate")
	private LocalDate toDate;
	/**
	 * Times of day travel as hours and minutes only, so any seconds are left out of JSON output.
	 */
	@JsonFormat(pattern = "HH:mm")
	@Column(name = "fromtime")
	private LocalTime fromTime;
	@JsonFormat(pattern = "HH:mm")
	@Column(name = "totime")
	private LocalTime toTime;
	@Column(name = "callload")
	private Integer callLoad;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "lastdialout")
	private LocalDateTime lastDialOut;
	@Column(name = "campaign_type")
	private Integer campaignType;
	@Column(name = "totaltry")
	private Integer totalTry;
	@Column(name = "no_answer_cause")
	private String noAnswerCause;
	@Column(name = "no_answer_interval")
	private Integer noAnswerInterval;
	@Column(name = "busy_cause")
	private String busyCause;
	@Column(name = "busy_interval")
	private Integer busyInterval;
	@Column(name = "not_reachable_cause")
	private String notReachableCause;
	@Column(name = "not_reachable_interval")
	private Integer notReachableInterval;
	@Column(name = "autoattendentid")
	private Integer autoAttendantId;
	@Column(name = "gatewayid")
	private Integer gatewayId;
	@Column(name = "holdingtime")
	private Integer holdingTime;
	@Column(name = "scriptpath")
	private String scriptPath;
	@Column(name = "notificationlevel1")
	private Integer notificationLevel1;
	@Column(name = "notificationlevel2")
	private Integer notificationLevel2;
	@Column(name = "notificationlevel3")
	private Integer notificationLevel3;
	@Column(name = "copiedfrom")
	private Integer copiedFrom;
	@Column(name = "thirdpartyurl")
	private String thirdPartyUrl;
	@Column(name = "promosmstext")
	private String promoSmsText;
	/**
	 * Mapped to a column distinct from lastdialout above; the two fields are independent and both
	 * are persisted.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "lastdailout")
	private LocalDateTime lastdailOut;

}
