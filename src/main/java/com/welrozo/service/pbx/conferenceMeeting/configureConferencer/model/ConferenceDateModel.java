/*
 * Request body for the date-based conference queries, carrying an id and a day parsed from
 * yyyy-MM-dd.
 */
package com.welrozo.service.pbx.conferenceMeeting.configureConferencer.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class ConferenceDateModel {
	
	/**
	 * Left null when the JSON omits it.
	 */
	private Integer id;
	
	@JsonFormat(pattern="yyyy-MM-dd")
	private LocalDate scheduledDate;
	


}
