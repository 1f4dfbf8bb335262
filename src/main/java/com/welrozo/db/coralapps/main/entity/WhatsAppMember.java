/*
 * JPA entity for the whatsapp_members table, where each row ties a customer number and session to
 * a queue, a serving agent, a start epoch and a state. Lombok @Data generates accessors, toString,
 * equals and hashCode over every field.
 */
package com.welrozo.db.coralapps.main.entity;

import com.welrozo.helper.UuidUpdatable;
import com.welrozo.helper.UuidUpdateListener;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.NoArgsConstructor;

@EntityListeners(UuidUpdateListener.class)
@Entity
@Data
@NoArgsConstructor
@Table(name = "whatsapp_members")
public class WhatsAppMember implements UuidUpdatable {
    /**
     * The database identity column assigns this at insert, so it is null before then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String uuid;
    private String queue;
    @Column(name = "session_uuid")
    private String sessionUuid;
    @Column(name = "customer_number")
    private String customerNumber;
    @Column(name = "serving_agent")
    private String servingAgent;
    @Column(name = "start_epoch")
    private Integer startEpoch;
    private String state;



}
