/*
 * Maps the per-extension feature profile from pbx.view_allextensionservice through a Hibernate
 * subselect, keyed by extension. The profile covers identity, ringing, recording, call waiting,
 * camp-on, voicemail and greeting settings. The same view also backs Cos, which reads only the
 * class-of-service columns as a separate entity type. Lombok's all-args constructor takes all 31
 * fields in declaration order, which matches the select list. Hibernate uses the explicit no-arg
 * constructor.
 */
package com.welrozo.db.telephony.pbx.entity.view;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect(value = "select extension, name, imeinumber, timeoutinsecond, ringtime, company, department, designation, secretary, collaboration, accountcode, data, ext_groupid, pforkstr, record, videocall, autolift, rlucode, callwaitingstatus, ringbacktone, groupcode, iscampon_mode, campon_holdmusic, calleroverridetoholdparty, calltransfertovm, welcomegreeting, overflowtoboss, splitrecordingfile_inminutes, phonestatus, personalvmgreeting, code from pbx.view_allextensionservice ")
@AllArgsConstructor
public class ExtensionFeature {

	/**
	 * Extension is the identifier, so duplicate extensions in the view would collapse into one
	 * instance per persistence context.
	 */
	@Id
	@Getter
	@Setter
	private String extension;

	@Getter
	@Setter
	private String name;

	/**
	 * Lombok builds accessor names from the field name as written, giving getIMEINumber and
	 * setIMEINumber.
	 */
	@Column(name = "imeinumber")
	@Getter
	@Setter
	private String iMEINumber;

	@Column(name = "timeoutinsecond")
	@Getter
	@Setter
	private Integer timeOutInSecond;

	@Column(name = "ringtime")
	@Getter
	@Setter
	private Integer ringTime;

	@Getter
	@Setter
	private String company;

	@Getter
	@Setter
	private String department;

	@Getter
	@Setter
	private String designation;

	@Getter
	@Setter
	private String secretary;

	@Getter
	@Setter
	private Boolean collaboration;

	@Column(name = "accountcode")
	@Getter
	@Setter
	private String accountCode;

	@Getter
	@Setter
	private String data;

	@Column(name = "ext_groupid")
	@Getter
	@Setter
	private String extGroupId;

	@Column(name = "pforkstr")
	@Getter
	@Setter
	private String pForkStr;

	@Getter
	@Setter
	private Boolean record;

	@Column(name = "videocall")
	@Getter
	@Setter
	private Boolean videoCall;

	@Column(name = "autolift")
	@Getter
	@Setter
	private Boolean autoLift;

	@Column(name = "rlucode")
	@Getter
	@Setter
	private String rluCode;

	@Column(name = "callwaitingstatus")
	@Getter
	@Setter
	private Integer callWaitingStatus;

	@Column(name = "ringbacktone")
	@Getter
	@Setter
	private String ringBackTone;

	@Column(name = "groupcode")
	@Getter
	@Setter
	private String groupCode;

	/**
	 * Because this field is a Boolean wrapper and not a primitive, Lombok keeps the is prefix and
	 * generates getIsCampOnMode and setIsCampOnMode.
	 */
	@Column(name = "iscampon_mode")
	@Getter
	@Setter
	private Boolean isCampOnMode;

	@Column(name = "campon_holdmusic")
	@Getter
	@Setter
	private String campOnHoldMusic;

	@Column(name = "calleroverridetoholdparty")
	@Getter
	@Setter
	private Boolean callerOverrideToHoldParty;

	@Column(name = "calltransfertovm")
	@Getter
	@Setter
	private Integer callTransferToVm;

	@Column(name = "welcomegreeting")
	@Getter
	@Setter
	private String welcomeGreeting;

	@Column(name = "overflowtoboss")
	@Getter
	@Setter
	private Boolean overflowToBoss;

	@Column(name = "splitrecordingfile_inminutes")
	@Getter
	@Setter
	private Integer splitRecordingFileInMinutes;

	@Column(name = "phonestatus")
	@Getter
	@Setter
	private String phoneStatus;

	@Column(name = "personalvmgreeting")
	@Getter
	@Setter
	private String personalVmGreeting;

	@Getter
	@Setter
	private String code;

	public ExtensionFeature() {
		super();
	}
}
