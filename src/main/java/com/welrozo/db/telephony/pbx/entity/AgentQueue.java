/*
 * Maps rows of pbx.m_agentqueue to a JPA entity that pairs an agent with an agent-queue value.
 * Lombok generates its accessors and constructors, and UuidUpdateListener receives its lifecycle
 * callbacks.
 */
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

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Entity
@Table(schema = "pbx", name = "m_agentqueue")
@EntityListeners(UuidUpdateListener.class)
public class AgentQueue implements UuidUpdatable {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @Column(name = "agentqueue")
    private String agentQueue;
    private String agent;
}
