/*
 * Maps rows of sip_registrations, with no schema given, linking a contact to a SIP user.
 */
package com.welrozo.db.telephony.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "sip_registrations")
@EntityListeners(UuidUpdateListener.class)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class SipRegistrations implements UuidUpdatable {
    /**
     * The key is a caller-assigned String with no generator, so contact must be set before
     * persisting.
     */
    @Id
    private String contact;

    @Column(name = "sip_user")
    private String sipuser;

}
