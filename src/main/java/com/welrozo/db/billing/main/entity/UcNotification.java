/*
 * JPA entity for the uc_notification table, holding one set of integer notification counters per
 * user. Lombok supplies the accessors and both constructors, and the table declares a unique
 * constraint on the user column.
 */
package com.welrozo.db.billing.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "uc_notification", uniqueConstraints = { @UniqueConstraint(name = "uc_notification_uc_user", columnNames = "ucUser") })
@NoArgsConstructor
@AllArgsConstructor
public class UcNotification {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Getter
	@Setter
	private Integer id;

	// Holds the user name that identifies the row, stored in the ucuser column.
	@Column(name = "ucuser")
	@Getter
	@Setter
	private String ucUser;

	// The counters are nullable Integer wrappers with no defaults, so a new row stores null for
	// every counter that is not set.
	@Getter
	@Setter
	@Column(name = "missedcall")
	private Integer missedCall;

	@Getter
	@Setter
	@Column(name = "voicemail")
	private Integer voicemail;

	@Getter
	@Setter
	@Column(name = "fax")
	private Integer fax;

	@Getter
	@Setter
	@Column(name = "messages")
	private Integer messages;

	@Getter
	@Setter
	@Column(name = "callback")
	private Integer callback;

	@Getter
	@Setter
	@Column(name = "fileupload")
	private Integer fileUpload;

}
