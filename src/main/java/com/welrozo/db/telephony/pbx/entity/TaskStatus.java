/*
 * Maps one row of the pbx.m_taskstatus table to a JPA entity, with Lombok generating accessors and
 * both constructors and UuidUpdateListener registered for its lifecycle callbacks. The audit
 * columns record who created and last updated the row, and when.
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
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(schema = "pbx", name = "m_taskstatus")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class TaskStatus implements UuidUpdatable {

    /**
     * The database fills this through an identity column on insert, so it stays null until the row
     * is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "taskstatus")
    private String taskStatus;
    @Column(name = "createdby")
    private String createdBy;
    /**
     * Jackson writes this as whole seconds, so any fractional seconds are dropped from the JSON
     * output.
     */
    @Column(name = "createdon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;
    @Column(name = "updatedby")
    private String updatedBy;
    @Column(name = "updatedon")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updatedOn;
	}
