/*
 * Maps each row of table pbx.t_sendfaxprogress to a JPA entity that records one fax event: where
 * the event came from and its subclass, caller and channel identifiers, fax transfer figures and
 * result, two forms of event time, and bookkeeping fields for mail, file and remarks. Every field
 * except id names its column explicitly, and id uses the default column name. The database assigns
 * id on insert through an identity column. The remaining members are plain get/set pairs with no
 * logic, an empty constructor that JPA uses, and a full constructor that sets every field in
 * declaration order.
 */
package com.welrozo.db.telephony.pbx.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(schema = "pbx", name = "t_sendfaxprogress")
public class SendFaxProgress {

	/**
	 * The database fills id from an identity column at insert time, so Hibernate must run the
	 * INSERT as soon as the entity is persisted to learn the key and cannot batch inserts for this
	 * entity; on a new instance the value stays null until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	/**
	 * createdBy and createdOn are ordinary mapped columns with no auditing annotations, so whoever
	 * builds the record must set them; otherwise Hibernate writes null, since every mapped column
	 * appears in its INSERT.
	 */
	@Column(name = "createdby")
	private String createdBy;
	/**
	 * Kept as a String with no format check, so any text is stored exactly as given, not only a
	 * dotted IPv4 address.
	 */
	@Column(name = "switch_ipv4")
	private String switchIpv4;
	@Column(name = "event_subclass")
	private String eventSubclass;
	/**
	 * No relationship mapping ties this or the other UUID and unique-id columns to other entities,
	 * so joining records on them is left to queries.
	 */
	@Column(name = "channel_call_uuid")
	private String channelCallUuid;
	@Column(name = "variable_coral_app")
	private String variableCoralApp;
	/**
	 * Caller number columns are Strings, so a value such as +4412 keeps its plus sign and leading
	 * digits, which a numeric type would drop.
	 */
	@Column(name = "caller_orig_caller_id_number ")
	private String callerOrigCallerIdNumber;
	@Column(name = "caller_context")
	private String callerContext;
	@Column(name = "caller_unique_id")
	private String callerUniqueId;
	@Column(name = "caller_destination_number")
	private String callerDestinationNumber;
	@Column(name = "caller_ani ")
	private String callerAni;
	/**
	 * Only the file name text is stored, and the entity never opens or checks the file it names.
	 */
	@Column(name = "variable_fax_filename")
	private String variableFaxFilename;
	@Column(name = "variable_current_application")
	private String variableCurrentApplication;
	@Column(name = "variable_current_application_data")
	private String variableCurrentApplicationData;
	@Column(name = "variable_call_uuid ")
	private String variableCallUuid;
	@Column(name = "variable_loopback_leg")
	private String variableLoopbackLeg;
	@Column(name = "variable_other_loopback_leg_uuid")
	private String variableOtherLoopbackLegUuid;
	@Column(name = "caller_callee_id_number ")
	private String callerCalleeIdNumber;
	/**
	 * eventDateTimestamp and eventDateLocal are stored separately and nothing here derives one
	 * from the other, so each must be set on its own, and they can hold different moments.
	 */
	@Column(name = "event_date_timestamp")
	private Long eventDateTimestamp;
	/**
	 * LocalDateTime holds no zone or offset, so createdOn and eventDateLocal keep whatever
	 * wall-clock time the writer supplied, and comparing them across zones needs the zone from
	 * elsewhere.
	 */
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "event_date_local")
	private LocalDateTime eventDateLocal;
	/**
	 * The fax figures use Integer wrappers, so a null column loads as null rather than 0, and
	 * unboxing one into an int without a null check throws NullPointerException.
	 */
	@Column(name = "fax_document_transferred_pages")
	private Integer faxDocumentTransferredPages;
	@Column(name = "fax_result_code")
	private Integer faxResultCode;
	/**
	 * Numeric rather than boolean, so any integer the column holds loads unchanged instead of
	 * being reduced to true or false.
	 */
	@Column(name = "fax_success")
	private Integer faxSuccess;
	@Column(name = "fax_transfer_rate")
	private Integer faxTransferRate;
	@Column(name = "fax_bad_rows")
	private Integer faxBadRows;
	@Column(name = "fax_image_size")
	private Integer faxImageSize;
	/**
	 * Transferred and total page counts are independent columns, and nothing here keeps the
	 * transferred count at or below the total.
	 */
	@Column(name = "fax_document_total_pages")
	private Integer faxDocumentTotalPages;
	/**
	 * mailSent is free text, not a boolean flag, so code that writes it and code that compares it
	 * must use the same values.
	 */
	@Column(name = "mailsent")
	private String mailSent;
	@Column(name = "fileid")
	private String fileId;
	@Column(name = "remarks1")
	private String remarks1;
	@Column(name = " remarks2")
	private String remarks2;
	@Column(name = "fax_image_resolution")
	private String faxImageResolution;
	@Column(name = "fax_result_text")
	private String faxResultText;

	/**
	 * Every getter and setter below passes values straight through with no validation or
	 * conversion; on a managed instance, a value set by a setter reaches the table at the next
	 * flush.
	 */
	public Integer getId() {
		return this.id;
	}

	public String getCreatedBy() {
		return this.createdBy;
	}

	public String getSwitchIpv4() {
		return this.switchIpv4;
	}

	public String getEventSubclass() {
		return this.eventSubclass;
	}

	public String getChannelCallUuid() {
		return this.channelCallUuid;
	}

	public String getVariableCoralApp() {
		return this.variableCoralApp;
	}

	public String getCallerOrigCallerIdNumber() {
		return this.callerOrigCallerIdNumber;
	}

	public String getCallerContext() {
		return this.callerContext;
	}

	public String getCallerUniqueId() {
		return this.callerUniqueId;
	}

	public String getCallerDestinationNumber() {
		return this.callerDestinationNumber;
	}

	public String getCallerAni() {
		return this.callerAni;
	}

	public String getVariableFaxFilename() {
		return this.variableFaxFilename;
	}

	public String getVariableCurrentApplication() {
		return this.variableCurrentApplication;
	}

	public String getVariableCurrentApplicationData() {
		return this.variableCurrentApplicationData;
	}

	public String getVariableCallUuid() {
		return this.variableCallUuid;
	}

	public String getVariableLoopbackLeg() {
		return this.variableLoopbackLeg;
	}

	public String getVariableOtherLoopbackLegUuid() {
		return this.variableOtherLoopbackLegUuid;
	}

	public String getCallerCalleeIdNumber() {
		return this.callerCalleeIdNumber;
	}

	public Long getEventDateTimestamp() {
		return this.eventDateTimestamp;
	}

	public LocalDateTime getCreatedOn() {
		return this.createdOn;
	}

	public LocalDateTime getEventDateLocal() {
		return this.eventDateLocal;
	}

	public Integer getFaxDocumentTransferredPages() {
		return this.faxDocumentTransferredPages;
	}

	public Integer getFaxResultCode() {
		return this.faxResultCode;
	}

	public Integer getFaxSuccess() {
		return this.faxSuccess;
	}

	public Integer getFaxTransferRate() {
		return this.faxTransferRate;
	}

	public Integer getFaxBadRows() {
		return this.faxBadRows;
	}

	public Integer getFaxImageSize() {
		return this.faxImageSize;
	}

	public Integer getFaxDocumentTotalPages() {
		return this.faxDocumentTotalPages;
	}

	public String getMailSent() {
		return this.mailSent;
	}

	public String getFileId() {
		return this.fileId;
	}

	public String getRemarks1() {
		return this.remarks1;
	}

	public String getRemarks2() {
		return this.remarks2;
	}

	public String getFaxImageResolution() {
		return this.faxImageResolution;
	}

	public String getFaxResultText() {
		return this.faxResultText;
	}

	/**
	 * Leave id null on a new instance, because the database generates it and a preset id makes
	 * persist treat the instance as already stored.
	 */
	public void setId(final Integer id) {
		this.id = id;
	}

	public void setCreatedBy(final String createdBy) {
		this.createdBy = createdBy;
	}

	public void setSwitchIpv4(final String switchIpv4) {
		this.switchIpv4 = switchIpv4;
	}

	public void setEventSubclass(final String eventSubclass) {
		this.eventSubclass = eventSubclass;
	}

	public void setChannelCallUuid(final String channelCallUuid) {
		this.channelCallUuid = channelCallUuid;
	}

	public void setVariableCoralApp(final String variableCoralApp) {
		this.variableCoralApp = variableCoralApp;
	}

	public void setCallerOrigCallerIdNumber(final String callerOrigCallerIdNumber) {
		this.callerOrigCallerIdNumber = callerOrigCallerIdNumber;
	}

	public void setCallerContext(final String callerContext) {
		this.callerContext = callerContext;
	}

	public void setCallerUniqueId(final String callerUniqueId) {
		this.callerUniqueId = callerUniqueId;
	}

	public void setCallerDestinationNumber(final String callerDestinationNumber) {
		this.callerDestinationNumber = callerDestinationNumber;
	}

	public void setCallerAni(final String callerAni) {
		this.callerAni = callerAni;
	}

	public void setVariableFaxFilename(final String variableFaxFilename) {
		this.variableFaxFilename = variableFaxFilename;
	}

	public void setVariableCurrentApplication(final String variableCurrentApplication) {
		this.variableCurrentApplication = variableCurrentApplication;
	}

	public void setVariableCurrentApplicationData(final String variableCurrentApplicationData) {
		this.variableCurrentApplicationData = variableCurrentApplicationData;
	}

	public void setVariableCallUuid(final String variableCallUuid) {
		this.variableCallUuid = variableCallUuid;
	}

	public void setVariableLoopbackLeg(final String variableLoopbackLeg) {
		this.variableLoopbackLeg = variableLoopbackLeg;
	}

	public void setVariableOtherLoopbackLegUuid(final String variableOtherLoopbackLegUuid) {
		this.variableOtherLoopbackLegUuid = variableOtherLoopbackLegUuid;
	}

	public void setCallerCalleeIdNumber(final String callerCalleeIdNumber) {
		this.callerCalleeIdNumber = callerCalleeIdNumber;
	}

	public void setEventDateTimestamp(final Long eventDateTimestamp) {
		this.eventDateTimestamp = eventDateTimestamp;
	}

	public void setCreatedOn(final LocalDateTime createdOn) {
		this.createdOn = createdOn;
	}

	public void setEventDateLocal(final LocalDateTime eventDateLocal) {
		this.eventDateLocal = eventDateLocal;
	}

	public void setFaxDocumentTransferredPages(final Integer faxDocumentTransferredPages) {
		this.faxDocumentTransferredPages = faxDocumentTransferredPages;
	}

	public void setFaxResultCode(final Integer faxResultCode) {
		this.faxResultCode = faxResultCode;
	}

	public void setFaxSuccess(final Integer faxSuccess) {
		this.faxSuccess = faxSuccess;
	}

	public void setFaxTransferRate(final Integer faxTransferRate) {
		this.faxTransferRate = faxTransferRate;
	}

	public void setFaxBadRows(final Integer faxBadRows) {
		this.faxBadRows = faxBadRows;
	}

	public void setFaxImageSize(final Integer faxImageSize) {
		this.faxImageSize = faxImageSize;
	}

	public void setFaxDocumentTotalPages(final Integer faxDocumentTotalPages) {
		this.faxDocumentTotalPages = faxDocumentTotalPages;
	}

	public void setMailSent(final String mailSent) {
		this.mailSent = mailSent;
	}

	public void setFileId(final String fileId) {
		this.fileId = fileId;
	}

	public void setRemarks1(final String remarks1) {
		this.remarks1 = remarks1;
	}

	public void setRemarks2(final String remarks2) {
		this.remarks2 = remarks2;
	}

	public void setFaxImageResolution(final String faxImageResolution) {
		this.faxImageResolution = faxImageResolution;
	}

	public void setFaxResultText(final String faxResultText) {
		this.faxResultText = faxResultText;
	}

	/**
	 * JPA calls this no-argument constructor to create instances when loading rows and then fills
	 * the fields from the columns, so removing it breaks every query on this entity.
	 */
	public SendFaxProgress() {
		super();
	}

	/**
	 * Takes all 34 fields in declaration order. With long runs of String and Integer parameters,
	 * swapping two neighbours still compiles but stores each value under the other's column, so
	 * pass arguments in exactly the field order, with null as id for a row not yet stored.
	 */
	public SendFaxProgress(final Integer id, final String createdBy, final String switchIpv4,
			final String eventSubclass, final String channelCallUuid, final String variableCoralApp,
			final String callerOrigCallerIdNumber, final String callerContext, final String callerUniqueId,
			final String callerDestinationNumber, final String callerAni, final String variableFaxFilename,
			final String variableCurrentApplication, final String variableCurrentApplicationData,
			final String variableCallUuid, final String variableLoopbackLeg, final String variableOtherLoopbackLegUuid,
			final String callerCalleeIdNumber, final Long eventDateTimestamp, final LocalDateTime createdOn,
			final LocalDateTime eventDateLocal, final Integer faxDocumentTransferredPages, final Integer faxResultCode,
			final Integer faxSuccess, final Integer faxTransferRate, final Integer faxBadRows,
			final Integer faxImageSize, final Integer faxDocumentTotalPages, final String mailSent, final String fileId,
			final String remarks1, final String remarks2, final String faxImageResolution, final String faxResultText) {
		super();
		// Only assignment happens here: no argument is checked, so null values are kept and later
		// written as null columns.
		this.id = id;
		this.createdBy = createdBy;
		this.switchIpv4 = switchIpv4;
		this.eventSubclass = eventSubclass;
		this.channelCallUuid = channelCallUuid;
		this.variableCoralApp = variableCoralApp;
		this.callerOrigCallerIdNumber = callerOrigCallerIdNumber;
		this.callerContext = callerContext;
		this.callerUniqueId = callerUniqueId;
		this.callerDestinationNumber = callerDestinationNumber;
		this.callerAni = callerAni;
		this.variableFaxFilename = variableFaxFilename;
		this.variableCurrentApplication = variableCurrentApplication;
		this.variableCurrentApplicationData = variableCurrentApplicationData;
		this.variableCallUuid = variableCallUuid;
		this.variableLoopbackLeg = variableLoopbackLeg;
		this.variableOtherLoopbackLegUuid = variableOtherLoopbackLegUuid;
		this.callerCalleeIdNumber = callerCalleeIdNumber;
		this.eventDateTimestamp = eventDateTimestamp;
		this.createdOn = createdOn;
		this.eventDateLocal = eventDateLocal;
		this.faxDocumentTransferredPages = faxDocumentTransferredPages;
		this.faxResultCode = faxResultCode;
		this.faxSuccess = faxSuccess;
		this.faxTransferRate = faxTransferRate;
		this.faxBadRows = faxBadRows;
		this.faxImageSize = faxImageSize;
		this.faxDocumentTotalPages = faxDocumentTotalPages;
		this.mailSent = mailSent;
		this.fileId = fileId;
		this.remarks1 = remarks1;
		this.remarks2 = remarks2;
		this.faxImageResolution = faxImageResolution;
		this.faxResultText = faxResultText;
	}

}
