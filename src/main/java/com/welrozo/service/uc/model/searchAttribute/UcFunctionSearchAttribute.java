/*
 * Flat row of one call or upload record: caller and callee numbers and names, the duration and
 * hangup cause, an uploaded file's id, mime type, name and path, and twenty generic text columns.
 */
package com.welrozo.service.uc.model.searchAttribute;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Model copy of one uc.fn_getalluserdata row (UcFunction); UcFunctionService fills it field by
 * field, so names and types match the entity.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class UcFunctionSearchAttribute {

	private Long rowid;
	private Long serialno;
	/**
	 * recorddate is read and written as yyyy-MM-dd HH:mm:ss text, so JSON input in any other form
	 * fails to parse.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime recorddate;
	private String sourcenumber;
	private String sourcename;
	private String destinationnumber;
	private String destinationname;
	private Long callduration;
	private String hangupcause;
	private String uploadedfileid;
	private String uploadedfilemime;
	private String filename;
	private String filepath;
	/**
	 * col1 to col20 are plain text slots that are copied as they come; nothing here gives them a
	 * meaning.
	 */
	private String col1;
	private String col2;
	private String col3;
	private String col4;
	private String col5;
	private String col6;
	private String col7;
	private String col8;
	private String col9;
	private String col10;
	private String col11;
	private String col12;
	private String col13;
	private String col14;
	private String col15;
	private String col16;
	private String col17;
	private String col18;
	private String col19;
	private String col20;

}
