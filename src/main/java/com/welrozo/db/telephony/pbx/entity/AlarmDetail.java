/*
 * Maps rows of pbx.m_alarmdetail to a JPA entity that records one alarm: its type, target phone
 * number, schedule, language and file path, processing and retry counters, and acknowledgement.
 * Lombok generates the accessors and constructors. The all-args constructor takes the fields in
 * declaration order, so reordering fields changes its signature. UuidUpdateListener receives the
 * entity's lifecycle callbacks.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "m_alarmdetail")
@EntityListeners(UuidUpdateListener.class)
public class AlarmDetail implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "alarmsource")
    private String alarmSource;
    /**
     * This is a plain column, not a JPA relationship, so no AlarmType is loaded or joined through
     * it.
     */
    @Column(name = "alarmtypeid")
    private Long alarmTypeId;
    @Column(name = "alarmtypecode")
    private String alarmTypeCode;
    @Column(name = "phonenumber")
    private String phoneNumber;
    @Column(name = "scheduleddate")
    private LocalDate scheduledDate;
    /**
     * Jackson writes and reads this time as a string in HH:mm:ss form, such as 07:05:00.
     */
    @JsonFormat(pattern = "HH:mm:ss", shape = JsonFormat.Shape.STRING)
    @Column(name = "scheduledtime")
    private LocalTime scheduledTime;
    @Column(name = "languagecode")
    private String languageCode;
    @Column(name = "filepath")
    private String filePath;
    @Column(name = "isactive")
    private Boolean isActive;
    @Column(name = "isprocessed")
    private Integer isProcessed;
    @Column(name = "scheduleddatetime_epoch")
    private Integer scheduledDateTimeEpoch;
    @Column(name = "nooftry")
    private Integer noOfTry;
    @Column(name = "retrycount")
    private Integer retryCount;
    @Column(name = "retrydelay")
    private Integer retryDelay;
    @Column(name = "acknowledged_by")
    private String acknowledgedBy;
    @Column(name = "acknowledged_on")
    private Long acknowledgedOn;
}
