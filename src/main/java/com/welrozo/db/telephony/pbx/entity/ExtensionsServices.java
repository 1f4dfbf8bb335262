/*
 * Maps rows of pbx.extensions_services, each linking an extension to a service code with free-form
 * data and a creation time, with UuidUpdateListener registered.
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
@Table(name = "extensions_services", schema = "pbx")
@EntityListeners(UuidUpdateListener.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class ExtensionsServices implements UuidUpdatable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String extension;

    @Column(name = "service_code")
    private String serviceCode;

    private String data;

    /**
     * Nothing in this class sets it, so it holds whatever was assigned, or null.
     */
    @Column(name = "createdon")
    private LocalDateTime createdOn;
}
