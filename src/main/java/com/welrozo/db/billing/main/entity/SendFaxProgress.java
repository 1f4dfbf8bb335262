/*
 * JPA entity for one row of the public.t_sendfaxprogress table. It holds a fax call event as three
 * groups of fields: switch and channel identifiers, fax outcome figures, and bookkeeping fields
 * for mail, retries, users and remote sync. Lombok generates every accessor and both constructors,
 * so the class has no hand-written logic apart from one lifecycle hook. That hook runs before the
 * first insert and replaces a null sync counter or remote-data flag with 0 or false.
 */
package com.welrozo.db.billing.main.entity;

import java.time.LocalDateTime;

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

/**
 * Lombok's all-args constructor takes the fields in their declaration order, so adding, removing
 * or reordering a field changes its parameter list for every caller.
 */
@Entity
@Table(schema = "public", name = "t_sendfaxprogress")
@NoArgsConstructor
@AllArgsConstructor
public class SendFaxProgress
{

	/**
	 * The database identity column assigns the key, so it stays null on a new instance until the
	 * insert has been flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Getter
	@Setter
	private Integer id;

	@Getter
	@Setter
	@Column(name = "createdby")
	private String createdBy;

	@Getter
	@Setter
	@Column(name = "createdon")
	private LocalDateTime createdOn;

	@Getter
	@Setter
	@Column(name = "switch_ipv4")
	private String switchIpV4;

	@Getter
	@Setter
	@Column(name = "event_date_local")
	private LocalDateTime eventDateLocal;

	@Getter
	@Setter
	@Column(name = "event_date_timestamp")
	private Long eventDateTimestamp;

	@Getter
	@Setter
	@Column(name = "event_subclass")
	private String eventSubclass;

	@Getter
	@Setter
	@Column(name = "channel_call_uuid")
	private String channelCallUuid;

	@Getter
	@Setter
	@Column(name = "caller_orig_caller_id_number")
	private String callerOrigCallerIdNumber;

	@Getter
	@Setter
	@Column(name = "caller_callee_id_number")
	private String callerCalleeIdNumber;

	@Getter
	@Setter
	@Column(name = "caller_ani")
	private String callerAni;

	@Getter
	@Setter
	@Column(name = "caller_destination_number")
	private String callerDestinationNumber;

	@Getter
	@Setter
	@Column(name = "caller_unique_id")
	private String callerUniqueId;

	@Getter
	@Setter
	@Column(name = "caller_context")
	private String callerContext;

	@Getter
	@Setter
	@Column(name = "variable_coral_app")
	private String variableCoralApp;

	@Getter
	@Setter
	@Column(name = "variable_other_loopback_leg_uuid")
	private String variableOtherLoopbackLegUuid;

	@Getter
	@Setter
	@Column(name = "variable_loopback_leg")
	private String variableLoopbackLeg;

	@Getter
	@Setter
	@Column(name = "variable_call_uuid")
	private String variableCallUuid;

	@Getter
	@Setter
	@Column(name = "variable_current_application_data")
	private String variableCurrentApplicationData;

	@Getter
	@Setter
	@Column(name = "variable_current_application")
	private String variableCurrentApplication;

	@Getter
	@Setter
	@Column(name = "variable_fax_filename")
	private String variableFaxFilename;

	/**
	 * The fax outcome fields are nullable wrappers, so an event that carries no fax result can
	 * leave them null.
	 */
	@Getter
	@Setter
	@Column(name = "fax_success")
	private Integer faxSuccess;

	@Getter
	@Setter
	@Column(name = "fax_result_code")
	private Integer faxResultCode;

	@Getter
	@Setter
	@Column(name = "fax_result_text")
	private String faxResultText;

	@Getter
	@Setter
	@Column(name = "fax_document_transferred_pages")
	private Integer faxDocumentTransferredPages;

	@Getter
	@Setter
	@Column(name = "fax_document_total_pages")
	private Integer faxDocumentTotalPages;

	@Getter
	@Setter
	@Column(name = "fax_image_resolution")
	private String faxImageResolution;

	@Getter
	@Setter
	@Column(name = "fax_image_size")
	private Integer faxImageSize;

	@Getter
	@Setter
	@Column(name = "fax_bad_rows")
	private Integer faxBadRows;

	@Getter
	@Setter
	@Column(name = "fax_transfer_rate")
	private Integer faxTransferRate;

	@Getter
	@Setter
	@Column(name = "remarks1")
	private String remarks1;

	@Getter
	@Setter
	@Column(name = "remarks2")
	private String remarks2;

	@Getter
	@Setter
	@Column(name = "fileid")
	private String fileId;

	@Getter
	@Setter
	@Column(name = "mailsent")
	private String mailSent;

	/**
	 * Retry count as a nullable Integer, left null unless a caller sets it.
	 */
	@Getter
	@Setter
	@Column(name = "nooftry")
	private Integer noOfTry;

	@Getter
	@Setter
	@Column(name = "sourceucuser")
	private String sourceUser;

	@Getter
	@Setter
	@Column(name = "destinationucuser")
	private String destinationUser;
	
	@Getter
	@Setter
	@Column(name = "isnotified")
	private Boolean isNotified;
	
	@Getter
	@Setter
	@Column(name = "isread")
	private Boolean isRead;

	/**
	 * The column default in columnDefinition applies only when Hibernate generates the schema, and
	 * an insert that writes an explicit null bypasses it, which is why setValue also fills this
	 * counter.
	 */
	@Getter
	@Setter
	@Column(name = "remote_server_synced1", columnDefinition = "INTEGER DEFAULT 0")
	private Integer remoteServerSynced1;

	@Getter
	@Setter
	@Column(name = "remote_server_synced2", columnDefinition = "INTEGER DEFAULT 0")
	private Integer remoteServerSynced2;

	/** Whether this record comes from remote_server */
	@Getter
	@Setter
	@Column(name = "is_remote_data", columnDefinition = "Boolean DEFAULT false")
	private Boolean isRemoteData;

	/**
	 * Runs once, before the entity is first persisted, and not on later updates. A value set back
	 * to null after the first save is therefore written as null.
	 */
	@PrePersist
	private void setValue()
	{
		// For example, a new row with remoteServerSynced1 left null is stored with 0, while a
		// caller-set value of 1 stays 1.
		if (this.remoteServerSynced1 == null) {
			this.remoteServerSynced1 = 0;
		}

		if (this.remoteServerSynced2 == null) {
			this.remoteServerSynced2 = 0;
		}

		// The Boolean wrapper can be null, so an unset flag is stored as false rather than null.
		if (this.isRemoteData == null) {
			this.isRemoteData = false;
		}
	}
}
