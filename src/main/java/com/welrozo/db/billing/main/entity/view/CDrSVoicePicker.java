/*
 * Exposes rows of public.v_cdrsvoicepicker as entities holding a phone number, start, answer and
 * end times, direction, recording file name and duration, with every mapping declared on the
 * fields.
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
@Subselect("Select * from public.v_cdrsvoicepicker")
public class CDrSVoicePicker {
	@Id
	private Long id;
	@Column(name = "phonenumber")
	private String phoneNumber;
	/**
	 * All three timestamps serialize at minute precision, so any seconds in the view are dropped
	 * from the JSON output.
	 */
	@Column(name = "startcall")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime startCall;
	@Column(name = "answercall")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime answerCall;
	@Column(name = "endcall")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime endCall;
	@Column(name = "calldirection")
	private String callDirection;
	@Column(name = "recordingfilename")
	private String recordingFileName;
	/**
	 * The column callduration is bound to a field named duration, so entity queries must use
	 * duration.
	 */
	@Column(name = "callduration")
	private Double duration;
}
