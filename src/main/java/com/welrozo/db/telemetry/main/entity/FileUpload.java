/*
 * JPA entity for public.m_filesupload, recording an uploaded file's path, name, type, optional
 * description, owning group or user, and audit fields with Long timestamps. Creator, creation
 * time, path and type are declared non-nullable for schema generation. Before the first insert,
 * the hook replaces null group and user ids with empty strings, so new rows store "" in those
 * columns rather than NULL.
 */
package com.welrozo.db.telemetry.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "public", name = "m_filesupload")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor

public class FileUpload {

	@Id
	@GeneratedValue(strategy=GenerationType.IDENTITY)
	private Integer id;
	
	@Column(name = "createdon", nullable = false)
	private Long createdOn;
	
	@Column(name = "createdby", nullable = false)
	private String createdBy;
	
	@Column(name = "updatedon", nullable = true)
	private Long updatedOn;

	@Column(name = "updatedby", nullable = true)
	private String updatedBy;
	
	@Column(name="groupid")
	private String groupId;
	
	@Column(name="userid")
	private String userId;
	
	@Column(name="filepath", nullable = false, columnDefinition = "TEXT")
	private String filePath;

	@Column(name = "filedescription", nullable = true, columnDefinition = "TEXT")
	private String fileDescription;
	
	@Column(name="filetype", nullable = false)
	private String fileType;
	
	@Column(name="filename")
	private String fileName;
	
	/**
	 * The column default applies only when an insert omits the column; JPA normally includes every
	 * field in an insert, so an unset groupUpload is written as null, not true.
	 */
	@Column(name = "group_upload", columnDefinition = "boolean default true")
	private Boolean groupUpload;

	/**
	 * Runs only before the first persist, not on update, so a null set later through a setter is
	 * saved as null.
	 */
	@PrePersist
	public void setDefault() {
		if (groupId == null)
			groupId = "";
		if (userId == null)
			userId = "";
	}
}
