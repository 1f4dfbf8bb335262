/*
 * Maps one row of uc.t_sendfaxdetails, a record of a fax file sent from one user to another, with
 * the file's name, location, type and status. Lombok supplies accessors and an all-arguments
 * constructor, and the explicit no-argument constructor lets JPA instantiate it.
 */
package com.welrozo.db.telephony.uc.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(schema = "uc", name = "t_sendfaxdetails")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@AllArgsConstructor
public class SendFaxDetails implements UuidUpdatable {

	/**
	 * Generated by the database identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	@Column(name = "fromuser")
	private String fromUser;

	@Column(name = "touser")
	private String toUser;

	@Column(name = "filename")
	private String fileName;

	@Column(name = "filelocation")
	private String fileLocation;

	@Column(name = "fullfilepath")
	private String  fullFilePath;

	@Column(name = "filetype")
	private String fileType;

	@Column(name = "fileid")
	private String fileId;

	/**
	 * Two status columns keep the previous and present status side by side; the generated setters
	 * do not move one into the other.
	 */
	@Column(name = "laststatus")
	private String lastStatus;

	@Column(name = "currentstatus")
	private String currentStatus;

	@Column(name = "createdby")
	private String createdBy;

	public SendFaxDetails() {
	}

}
