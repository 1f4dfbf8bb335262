package com.welrozo.db.telephony.pbx.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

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

/**
 * JPA entity for rows of pbx.m_announcement: a code, its description and the .wav file played
 * for it (a file name in the queue sounds folder).
 */
@Entity
@Table(schema = "pbx", name = "m_announcement")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class Announcement implements UuidUpdatable {

    /**
     * The database assigns the identity value, so id stays null until the insert runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String code;
    private String description;
    /**
     * The column name differs from the field name, so this mapping is required.
     */
    @Column(name = "wavfile")
    private String wavFile;
}
