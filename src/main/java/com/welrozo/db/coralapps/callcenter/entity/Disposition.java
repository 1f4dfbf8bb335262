/*
 * Maps a row of callcenter.m_disposition to a JPA entity with Lombok accessors and constructors: a
 * described short code with its creator, creation time and a disabled flag.
 */
package com.welrozo.db.coralapps.callcenter.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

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

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@Entity
@Table(schema = "callcenter", name = "m_disposition")
public class Disposition {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Column(name = "createdby")
    private Long createdBy;

    /**
     * Jackson writes and reads this field as year-month-day hours:minutes:seconds text, so
     * incoming JSON must match that pattern.
     */
    @Column(name = "createdon")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdOn;

    private String description;

    @Column(name = "isdisabled")
    private Boolean isDisabled;

    @Column(name = "shortcode")
    private String shortCode;
}
