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
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Represents the m_maskednumbers table in the PBX schema.
 */
@Getter
@Setter
@Entity
@Table(name = "m_maskednumbers", schema = "pbx")
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class MaskedNumber  implements UuidUpdatable{

    /**
     * The unique identifier for the masked number entry.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * The timestamp when the masked number entry was created.
     */
    @Column(name = "createdon")
    private LocalDateTime createdOn;

    /**
     * Who created the masked number entry.
     */
    @Column(name = "createdby", columnDefinition = "text")
    private String createdBy;

    /**
     * The masked phone number.
     */
    @Column(name = "phonenumber", columnDefinition = "text")
    private String phoneNumber;

    /**
     * The number strip value for this entry.
     */
    @Column(name = "numberstrip", columnDefinition = "text")
    private String numberStrip;

    /**
     * Called before the entity is persisted to the database.
     * Automatically sets the creation time to the current time.
     */
    @PrePersist
    protected void onCreate() {
        // Always overwrites createdOn, so any value set by the caller before the first save is
        // discarded. Uses the JVM's default time zone with no offset stored, and since @PrePersist
        // fires only on insert, later updates leave the timestamp unchanged.
        createdOn = LocalDateTime.now();
    }
}
