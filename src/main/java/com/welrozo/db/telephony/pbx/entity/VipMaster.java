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
 * JPA entity for rows of pbx.m_vipmaster: a VIP user's name, designation and office extension.
 * The phone column holds the VIP's rank (UserService writes the user's rank there and reads it
 * back as the rank; TiersService ranks queue members by it), not a phone number.
 */
@Entity
@Table(schema = "pbx", name = "m_vipmaster")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EntityListeners(UuidUpdateListener.class)
public class VipMaster implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String name;
    private String designation;
    @Column(name = "officeextension")
    private String officeExtension;
    private String phone;
}
