/*
 * Maps a row of pbx.non_working_holiday, a named holiday entry with a day, date, time window,
 * timezone, serving app and data, and an active flag, to a JPA entity that Jackson also reads and
 * writes directly. The two audit timestamps go through the nested converters, so they persist as
 * numbers but cross JSON as text.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.util.StdConverter;

import java.time.LocalTime;
import java.util.Date;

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

@Entity
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Table(schema = "pbx", name = "non_working_holiday")
@Getter
public class NonWorkingHoliday {

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
	
	/**
	 * Stored as a Long but written to and read from JSON as a "yyyy-MM-dd HH:mm:ss" string in
	 * Asia/Kolkata time, through a Date, since the pattern applies to dates only.
	 */
	@Column(name = "createdon")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "Asia/Kolkata")
	@JsonSerialize(converter = EpochToDate.class)
	@JsonDeserialize(converter = DateToEpoch.class)
	private Long createdOn;
	
	private String createdby;
	
	@Column(name = "modifiedon")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss", timezone = "Asia/Kolkata")
	@JsonSerialize(converter = EpochToDate.class)
	@JsonDeserialize(converter = DateToEpoch.class)
	private Long modifiedOn;
	
	private String modifiedby;
	
	/**
	 * JSON carries only the hour and minute, so "09:30" parses and any seconds are dropped on
	 * output.
	 */
	@Column(name = "fromtime")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
	private LocalTime fromTime;
	
	@Column(name = "totime")
	@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "HH:mm")
	private LocalTime toTime;
	
	@Column(name = "timezone")
	private String timezone;
	
	@Column(name = "servingapp", length = 255)
	private String servingApp;
    
	@Column(name = "servingdata", length = 255)
	private String servingData;
	
	private Integer day;
	
	private Long date;
	
	@Column(name = "holidayname", length = 255)
	private String holidayName;
    
	@Column(name = "is_active")
	private Boolean isActive;

	static class EpochToDate extends StdConverter<Long, Date> {
		@Override
		public Date convert(Long value) {
			return new Date(value);
		}
	}

	/**
	 * Returns milliseconds since the epoch, the unit EpochToDate passes to new Date, so a value
	 * survives the round trip.
	 */
	static class DateToEpoch extends StdConverter<Date, Long> {
		@Override
		public Long convert(Date value) {
			return value.getTime();
		}
	}

}
