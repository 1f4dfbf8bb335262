package com.welrozo.service.uc.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Integer epochs in seconds overflow in 2038; counts and flags are boxed and may be null.
 */
@Getter
@Setter
public class VoicemailMsgsModel {
	/** The uuid. */
	private String uuid;
	/** The created epoch. */
	private Integer createdEpoch;
	/** The read epoch. */
	private Integer readEpoch;
	/** The username. */
	private String username;
	/** The domain. */
	private String domain;
	/** The cid name. */
	private String cidName;
	/** The cid number. */
	private String cidNumber;
	/** The in folder. */
	private String inFolder;
	/** The file path. */
	private String filePath;
	/** The message len. */
	private Integer messageLen;
	/** The flags. */
	private String flags;
	/** The read flags. */
	private String readFlags;
	/** Forwarded by. */
	private String forwardedBy;
	/** Is slave data. */
	private Integer isSlaveData;
	/** No. of tries. */
	private Integer noOfTry;
	/** Mail sent flag. */
	private Integer mailSent;
	/** The coral id. */
	private Integer coralId;
	/** The source server code. */
	private String sourceServerCode;
	/**
	 * These four fields carry no documented meaning; Boolean flags may be null, not false.
	 */
	private String sourceUcUser;
	private String destinationUcUser;
	private Boolean isNotified;
	private Boolean isRead;
}
