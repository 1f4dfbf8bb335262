/*
 * JPA entity mapped to table t_notification: one row per notification message, with sender and
 * recipient, delivery and read state and who read it. Lombok generates accessors, a builder and
 * both constructors.
 */
package com.welrozo.db.billing.main.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "t_notification")
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Notification {

	/**
	 * Left null when built; the database identity column assigns it on insert, so it stays null
	 * until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;
	@Column(name = "createdon")
	private LocalDateTime createdOn;
	@Column(name = "messageid")
	private Long messageId;
	@Column(name = "messagetype")
	private String messageType;
	@Column(name = "notificationmessage")
	private String notificationMessage;

	@Column(name = "touser")
	private String toUser;
	@Column(name = "fromuser")
	private String fromUser;

	/**
	 * Boolean wrappers rather than primitives, so an unset flag is stored as null, not false.
	 */
	@Column(name = "ismessagenotified")
	private Boolean isMessageNotified;
	@Column(name = "ismessageread")
	private Boolean isMessageRead;
	@Column(name = "messagereadtime")
	private LocalDateTime messageReadTime;
	@Column(name = "loginid")
	private String loginId;
	@Column(name = "messagereadby")
	private String messageReadBy;
	@Column(name = "generatesipmessagenotification")
	private Integer generateSipMessageNotification;

	/**
	 * Has no column annotation, so it maps to a column derived from the field name by the
	 * provider's naming strategy.
	 */
	private String source;
	@Column(name = "fromusername")
	private String fromUserName;
	@Column(name = "tousername")
	private String toUserName;

}
