/*
 * Maps the public.mcx_dispatcher table, keyed by extension number, with a user type per extension.
 */
package com.welrozo.db.telephony.main.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.DynamicInsert;

/**
 * Dynamic insert leaves null fields out of the INSERT, so column defaults apply.
 */
@Getter
@Entity
@Setter
@Table(schema = "public", name = "mcx_dispatcher")
@DynamicInsert(true)
public class McxDispatcher {
    @Id
    @Column(name = "extension_number")
    public String extensionNumber;

    @Column(name = "user_type")
    private String userType;
}
