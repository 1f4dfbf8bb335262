/*
 * Maps one row of uc.t_notification: a message sent to a user, with its type, source and message
 * id, flags for whether it was notified and read, and who read it and when.
 */
package com.welrozo.db.telephony.uc.entity;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Setter
@Getter
@Entity
@Table(schema = "uc", name = "t_notification")
public class Notification {

    /**
     * Null until insert, when the database's identity column supplies it.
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

    /**
     * Boolean wrappers, so a null column reads back as null rather than false; unboxing such a
     * value without a check throws.
     */
    @Column(name = "ismessagenotified")
    private Boolean isMessageNotified;

    @Column(name = "ismessageread")
    private Boolean isMessageRead;

    /**
     * Set together with messageReadBy when a message is read; both may be null for unread rows.
     */
    @Column(name = "messagereadtime")
    private LocalDateTime messageReadTime;

    @Column(name = "loginid")
    private String loginId;

    @Column(name = "messagereadby")
    private String messageReadBy;

    @Column(name = "generatesipmessagenotification")
    private Integer generateSipMessageNotification;

    private String source;
}
