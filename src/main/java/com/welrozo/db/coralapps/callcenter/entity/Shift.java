/*
 * Maps rows of callcenter.m_shift, each a named span of time of day with a database-generated id.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import java.time.LocalTime;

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

@Entity
@Table(schema = "callcenter",  name = "m_shift")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class Shift {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Both bounds are LocalTime with no date part, and nothing here orders them, so a span
     * crossing midnight is stored with toTime earlier than fromTime.
     */
    @Column(name = "fromtime")
    private LocalTime fromTime;
    @Column(name = "totime")
    private LocalTime toTime;
    @Column(name = "shiftname")
    private String shiftName;
}
