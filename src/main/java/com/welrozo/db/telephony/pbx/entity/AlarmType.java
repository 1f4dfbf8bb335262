/*
 * Maps rows of pbx.m_alarmtype to a JPA entity that describes an alarm type. It holds the code and
 * description, audit fields, default retry count and delay, an active flag, a default language and
 * file, and an alternate number. Lombok generates the accessors and constructors, and
 * UuidUpdateListener receives the entity's lifecycle callbacks.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "m_alarmtype")
@EntityListeners(UuidUpdateListener.class)
public class AlarmType implements UuidUpdatable {
    /**
     * This is null on a new instance, and the database assigns it on insert through its identity
     * column.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "createdby")
    private String createdBy;
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "lastupdatedby")
    private String lastUpdatedBy;
    @Column(name = "lastupdatedon")
    private LocalDateTime lastUpdatedOn;
    @Column(name = "alarmcode")
    private String alarmCode;
    private String description;
    @Column(name = "retrycount")
    private Integer retryCount;
    @Column(name = "retrydelay")
    private Integer retryDelay;
    private Boolean active;
    @Column(name = "defaultlanguage")
    private String defaultLanguage;
    @Column(name = "defaultfile")
    private String defaultFile;
    @Column(name = "alternate_number")
    private String alternateNumber;
}
