/*
 * Maps one row of the pbx.t_conferenceparticipant table to a JPA entity holding a conference
 * participant's contact details, access credentials, notification counters and dial-attempt state.
 * Lombok generates the accessors and both constructors, and the registered listener class receives
 * this entity's lifecycle events. Just before the first insert, the entity's own pre-persist hook
 * supplies dial defaults.
 */
package com.welrozo.db.telephony.pbx.entity;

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
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
@Entity
@Table(schema = "pbx", name = "t_conferenceparticipant")
@EntityListeners(UuidUpdateListener.class)
public class ConferenceParticipant implements UuidUpdatable {

	/**
	 * The database fills this through an identity column, so id stays null until the insert is
	 * flushed.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "createdby")
	private String createdBy;

	/**
	 * The pattern shapes only Jackson's JSON form of this timestamp, not the column type.
	 */
	@Column(name = "createdon")
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	private LocalDateTime createdOn;

	/**
	 * This holds the conference configuration key as a plain integer with no JPA relationship, so
	 * no join or cascade follows from it.
	 */
	@Column(name = "t_configureconferencerid")
	private Integer configureConferrerId;

	@Column(name = "participantname")
	private String participantName;

	@Column(name = "emailid")
	private String emailId;

	@Column(name = "accesscode")
	private String accessCode;

	@Column(name = "conferencePassword")
	private String conferencePassword;

	@Column(name = "retrydelay")
	private Integer retryDelay;

	@Column(name = "modifiedby")
	private String modifiedBy;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	@Column(name = "modifiedon")
	private LocalDateTime modifiedOn;

	@Column(name = "smssent")
	private Integer smsSent;

	@Column(name = "emailsent")
	private Integer emailSent;

	@Column(name = "mobilenumber")
	private String mobileNumber;

	private Boolean dialed;

	@Column(name = "nooftry")
	private Integer noOfTry;

	private String extensions;

	@Column(name = "dialtry")
	private Integer dialTry;

	@Column(name = "ismoderatorrecord")
	private Integer isModeratorRecord;

	@Column(name = "remainderdial")
	private Boolean remainderDial;

	@Column(name = "participanttype")
	private Integer participantType;

	@Column(name = "ptype")
	private String memberType;

	/**
	 * The field is named barred but reads the blocked column, so entity queries must use barred.
	 */
	@Column(name = "blocked")
	private Integer barred;

	// Fills in default dial state before the first insert
	@PrePersist
	public void generateUniqueId() {

		// Only nulls are replaced, so a caller-set value survives; a participant saved with
		// neither field set starts undialed with a try count of 1.
		if (this.dialed == null) {
			this.dialed = false;
		}
		if (this.noOfTry == null) {
			this.noOfTry = 1;
		}
	}
}
