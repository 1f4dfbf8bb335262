/*
 * Maps one row of pbx.m_pforkextension through JPA. Each row holds an extension, seven per-weekday
 * integer columns, a from/to time window, a forwarding extension and created/updated audit fields,
 * and Jackson annotations fix the JSON text form of the date and time fields.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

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

@Entity
@Table(schema = "pbx",name="m_pforkextension")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class PForkExtension{
	
	@Id
	@GeneratedValue(strategy =GenerationType.IDENTITY )
	private Integer id;
	/**
	 * Jackson reads and writes this as yyyy-MM-dd HH:mm, so seconds are dropped from JSON output
	 * and JSON input must match that pattern.
	 */
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	@Column(name="createdon")
	private LocalDateTime createdOn;
	@Column(name="createdby")
	private String createdBy;
	@Column(name="extension")
	private String extension;
	/**
	 * The default 0 exists only in the column DDL that Hibernate generates. Hibernate still writes
	 * a null field explicitly on insert, so a day left null is stored as null, not 0.
	 */
	@Column(name="dsun",columnDefinition = "Integer default 0")
	private Integer sunday; 
	@Column(name="dmon",columnDefinition = "Integer default 0")
	private Integer monday;
	@Column(name="dtue",columnDefinition = "Integer default 0")
	private Integer tuesday;
	@Column(name="dwed",columnDefinition = "Integer default 0")
	private Integer wednesday;
	@Column(name="dthu",columnDefinition = "Integer default 0")
	private Integer thursday;
	@Column(name="dfri",columnDefinition = "Integer default 0")
	private Integer friday;
	@Column(name="dsat",columnDefinition = "Integer default 0")
	private Integer saturday; 
	/**
	 * In JSON these times are HH:mm strings such as 09:30, so seconds are lost on a round trip.
	 */
	@JsonFormat(pattern="HH:mm", shape = JsonFormat.Shape.STRING)
	@Column(name="fromtime")
	private LocalTime fromTime;
	@JsonFormat(pattern="HH:mm", shape = JsonFormat.Shape.STRING)
	@Column(name="totime")
	private LocalTime toTime;	
	@Column(name="fwdextension")
	private String forwardExtension;
	@JsonFormat(pattern="yyyy-MM-dd HH:mm")
	@Column(name="updatedon")
	private LocalDateTime updatedOn;
	@Column(name="updatedby")
	private String updatedBy;


}
