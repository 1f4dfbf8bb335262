/*
 * JPA entity for the whatsapp_history table, where each row records a queue, an agent, a customer
 * number, a response type, a message epoch, message text and a session identifier. Lombok
 * generates getters, setters and both constructors. UuidUpdateListener is attached for JPA
 * lifecycle callbacks.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@EntityListeners(UuidUpdateListener.class)
@Entity
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Table(name = "whatsapp_history")
public class WhatsAppHistory implements UuidUpdatable {
    /**
     * The database identity column fills this on insert, so it is null on a new instance until
     * persisted; pass null for it in the all-arguments constructor.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String queue;
    @Column(name = "agent_name")
    private String agentName;
    @Column(name = "agent_id")
    private String agentId;
    @Column(name = "customer_number")
    private String customerNumber;
    @Column(name = "response_type")
    private String responseType;
    @Column(name = "message_epoch")
    private Long messageEpoch;
    private String messages;
    @Column(name = "session_uuid")
    private String sessionUuid;

}
