/*
 * Mutable Lombok bean for one CLI command record: creation and approval, execution timing and
 * result, output and processed-file locations, error details, and the client and server addresses
 * involved.
 */
package com.welrozo.service.cliServices.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CLiServerModel {

	private int id;
	private String recordCreatedOn;
	private String recordCreatedBy;
	private String outputFileName;
	private String outputFilePath;
	/**
	 * Flags use Boolean wrappers, so each is null until set; the primitive id defaults to 0 and
	 * recordId, a Long, to null.
	 */
	private Boolean executionStarted;
	private String executionStartTime;
	private String executionEndTime;
	private String executionCommand;
	private String executionDoneBy;
	private Boolean fileMovedToProcessed;
	private String processedFolderPath;
	private Boolean isError;
	private String errorMessage;
	private String remarks;
	private String executed;
	private String CLICommand;
	private Long recordId;
	private String serverCode;
	private String recordSource;
	private String approvedBy;
	private String approvedOn;
	private String commandExecutedByClientIP;
	private String commandExecutedOnServerIP;
	private String remoteUserType;
	private String remoteUserIP;
	private Boolean isCommandSynced;
	private String commonOutputFileName;
	private String sourceServerCode;

}
