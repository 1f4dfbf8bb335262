/*
 * Maps a row of pbx.m_fwdextension to a JPA entity: an extension, the extension it forwards to,
 * one integer flag per weekday, a from and to time of day, and audit stamps. Jackson annotations
 * fix how the times and timestamps look in JSON. Lombok generates accessors and constructors, and
 * UuidUpdateListener is registered as the entity listener.
 */
package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;
import com.fasterxml.jackson.annotation.JsonFormat;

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

@Entity
@Table(schema = "pbx", name = "m_fwdextension")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class FwdExtension implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Written and read as year-month-day hour:minute, so seconds are dropped on output and
     * incoming JSON must match that form.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "createdby")
    private String createdBy;
    @Column(name = "extension")
    private String extension;
    /**
     * The default of 0 lives only in the column definition used for schema generation, not in a
     * Java initializer, so the day fields of a new object start as null.
     */
    @Column(name="dsun", columnDefinition = "Integer default 0")
    private Integer sunday;
    @Column(name="dmon", columnDefinition = "Integer default 0")
    private Integer monday;
    @Column(name="dtue", columnDefinition = "Integer default 0")
    private Integer tuesday;
    @Column(name="dwed", columnDefinition = "Integer default 0")
    private Integer wednesday;
    @Column(name="dthu", columnDefinition = "Integer default 0")
    private Integer thursday;
    @Column(name="dfri", columnDefinition = "Integer default 0")
    private Integer friday;
    @Column(name="dsat", columnDefinition = "Integer default 0")
    private Integer saturday;
    /**
     * Sent as a string such as 09:05 for 09:05:30, so seconds are lost on a round trip. Nothing
     * here checks that fromTime comes before toTime.
     */
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "fromtime")
    private LocalTime fromTime;
    @JsonFormat(pattern = "HH:mm", shape = JsonFormat.Shape.STRING)
    @Column(name = "totime")
    private LocalTime toTime;
    @Column(name = "fwdextension")
    private String forwardExtension;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name = "updatedon")
    private LocalDateTime updatedOn;
    @Column(name = "updatedby")
    private String updatedBy;


}
