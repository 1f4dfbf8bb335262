/*
 * Lombok bean carrying a timestamp, a list of sync log entries and a version string.
 */
package com.welrozo.service.syncData.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LastBackUpModel {
	
	/**
	 * Jackson writes and parses this field as year-month-day, then 24-hour time down to seconds.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime time;

	private List<SyncDataLogsModel> lastBackUpModel2s;
	private String version;

}
