/*
 * Maps a row of pbx.m_formjson, a named form with its code, menu name, uuid and audit stamps, to a
 * JPA entity. Lombok generates its accessors and constructors. UuidUpdateListener is registered as
 * its entity listener, and the class implements UuidUpdatable for that listener's use.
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

@Entity
@Table(schema = "pbx", name = "m_formjson")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class FormJson implements UuidUpdatable {

    /**
     * Left null on new rows because the database fills it from an identity column on insert. The
     * value is readable only after the insert is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "formname")
    private String formName;
    @Column(name = "formcode")
    private String formCode;
    @Column(name = "menuname")
    private String menuName;
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "createdby")
    private String createdBy;
    @Column(name = "createdon")
    private LocalDateTime createdOn;
    @Column(name = "updatedby")
    private String updatedBy;
    @Column(name = "updatedon")
    private LocalDateTime updatedOn;
}
