/*
 * Manufacturer record in JSON form: id, code, description and a creation time. Lombok supplies
 * accessors, both constructors and toString, and Jackson reads and writes createdOn as
 * minute-precision text.
 */
package com.welrozo.service.pbx.manufacturer.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ManufacturerModel {
	private Integer id;
	/**
	 * Same text form as Manufacturer.createdOn: "yyyy-MM-dd HH:mm".
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm")
	private LocalDateTime createdOn;
	private String code;
	private String description;
}
