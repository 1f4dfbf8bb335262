/*
 * Reads t_userstatus through a Hibernate subselect that splits curr_time into the date alone, the
 * full timestamp and an HH24:MI:SS string. Unannotated fields match the selected aliases by
 * default naming, and @JsonFormat sets the JSON shape of the date and timestamp.
 */
package com.welrozo.db.billing.main.entity.view;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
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
@Subselect(value ="SELECT curr_time::date as date,curr_time as currenttime,TO_CHAR(curr_time::time, 'HH24:MI:SS') AS time,id,username,status,extensionno,userfullname FROM public.t_userstatus")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UserStatusView {
	@Id
	private Integer id;
	private String username;
	private String status;

	@JsonFormat( pattern ="yyyy-MM-dd")
	private LocalDate date;
	
	/**
	 * Serialised only to the minute, so JSON drops the seconds that the field still holds.
	 */
	@Column(name="currenttime")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime currentTime;

	/**
	 * Built by TO_CHAR in the subselect: a curr_time at 9:05:07 gives 09:05:07.
	 */
	private String time;
	
	@Column(name="extensionno")
	private String extensionNo;
	
	@Column(name="userfullname")
	private String userFullname;

}
