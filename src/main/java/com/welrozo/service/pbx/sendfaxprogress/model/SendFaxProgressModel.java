/*
 * Carries one fax-sending progress event, bound from the request body and passed on to the
 * service. Fields mirror call, caller and fax result values, with Lombok generating accessors and
 * both constructors.
 */
package com.welrozo.service.pbx.sendfaxprogress.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SendFaxProgressModel {
	private Integer id;
	private String createdBy;
	private String switchIpv4;
	private String eventSubclass;
	private String channelCallUuid;
	private String variableCoralApp;
	private String callerOrigCallerIdNumber;
	private String callerContext;
	private String callerUniqueId;
	private String callerDestinationNumber;
	private String callerAni;
	private String variableFaxFilename;
	private String variableCurrentApplication;
	private String variableCurrentApplicationData;
	private String variableCallUuid;
	private String variableLoopbackLeg;
	private String variableOtherLoopbackLegUuid;
	private String callerCalleeIdNumber;
	/**
	 * Raw numeric event time, kept apart from the formatted eventDateLocal below.
	 */
	private Long eventDateTimestamp;
	/**
	 * Jackson reads and writes this field only as date and time to whole seconds in this pattern,
	 * with no zone or fraction.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime eventDateLocal;
	private Integer faxDocumentTransferredPages;
	private Integer faxResultCode;
	private Integer faxSuccess;
	private Integer faxTransferRate;
	private Integer faxBadRows;
	private Integer faxImageSize;
	private Integer faxDocumentTotalPages;
	private String mailSent;
	private String fileId;
	private String remarks1;
	private String remarks2;
	private String faxImageResolution;
	private String faxResultText;
}
