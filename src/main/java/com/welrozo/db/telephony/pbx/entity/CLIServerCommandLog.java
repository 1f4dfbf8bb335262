/*
 * Maps one row of the pbx.t_cliservercommandslog table as a JPA entity recording a CLI command:
 * its text, the servers and client addresses involved, approval, execution timing, output file
 * locations and error outcome. Lombok generates the accessors, and the registered listener is
 * invoked on JPA lifecycle events.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;

/**
 * With DynamicInsert, Hibernate builds each INSERT from the non-null fields only, so any wrapper
 * field left null, such as executionStarted or isError, is left out and takes the column's
 * database default rather than an explicit NULL.
 */
@Entity
@Table(schema = "pbx", name = "t_cliservercommandslog")
@DynamicInsert(value = true)
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
public class CLIServerCommandLog implements UuidUpdatable {
	/**
	 * The database identity column assigns the key on insert; the primitive int reads 0 until the
	 * entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private int id;
	
	@Column(name="recordcreatedon")
	private LocalDateTime recordCreatedOn;
	
	@Column(name="recordcreatedby")
	private String recordCreatedBy;
	
	@Column(name="outputfilename")
	private String outputFileName;
	
	@Column(name="outputfilepath")
	private String outputFilePath;
	
	@Column(name="executionstarted")
	private Boolean executionStarted;
	
	@Column(name="executionstarttime")
	private LocalDateTime executionStartTime;
	
	@Column(name="executionendtime")
	private LocalDateTime executionEndTime;
	
	@Column(name="executioncommand")
	private String executionCommand;
	
	@Column(name="executiondoneby")
	private String executionDoneBy;
	
	@Column(name="filemovedtoprocessed")
	private Boolean fileMovedToProcessed;
	
	@Column(name="processedfolderpath")
	private String processedFolderPath;
	
	/**
	 * Because this is a Boolean wrapper, Lombok names the accessors getIsError and setIsError, not
	 * isError.
	 */
	@Column(name="iserror")
	private Boolean isError;
	
	@Column(name="errormesage")
	private String errorMessage;
	
	@Column(name="remarks")
	private String remarks;
	
	@Column(name="executed")
	private String executed;

	/**
	 * The uppercase field name yields the Lombok accessors getCLICommand and setCLICommand.
	 */
	@Column(name = "clicommand")
	private String CLICommand;

	@Column(name = "recordid")
	private Long recordId;

	@Column(name = "servercode")
	private String serverCode;

	@Column(name = "recordsource")
	private String recordSource;

	@Column(name = "approvedby")
	private String approvedBy;

	@Column(name = "approvedon")
	private LocalDateTime approvedOn;

	@Column(name = "commandexecutedby_clientip")
	private String commandExecutedByClientIP;

	@Column(name = "commandexecutedon_serverip")
	private String commandExecutedOnServerIP;

	@Column(name = "remoteusertype")
	private String remoteUserType;

	@Column(name = "remoteuserip")
	private String remoteUserIP;
	
	@Column(name = "iscommandsynced")
	private Boolean isCommandSynced;
	
	@Column(name = "commonoutputfilename")
	private String commonOutputFileName;
	
	@Column(name = "sourceservercode")
	private String sourceServerCode;
	
	
}
