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

/**
 * Entity class that represents the m_manufacturer table in the database.
 * <p>This class is used to map the m_manufacturer table to a Java object for easier data manipulation and querying.</p>
 */
@Getter
@Setter
@Entity
@Table(name = "m_manufacturer", schema = "pbx")
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class Manufacturer  implements UuidUpdatable {
    /**
     * The unique identifier for the manufacturer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The timestamp of when the manufacturer was created.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    @Column(name = "createdon")
    private LocalDateTime createdOn;

    /**
     * The code for the manufacturer.
     */
    private String code;

    /**
     * The description for the manufacturer.
     */
    private String description;
}
