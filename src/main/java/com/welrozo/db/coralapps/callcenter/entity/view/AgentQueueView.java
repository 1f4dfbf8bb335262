package com.welrozo.db.coralapps.callcenter.entity.view;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * One row per agent-tier pair, identified by name and queue together, so an agent in several
 * queues yields one distinct entity per queue.
 */
@Entity
@Subselect("SELECT a.name,\n" +
        "    b.queue,\n" +
        "    b.\"position\"\n" +
        "   FROM agents a\n" +
        "     Inner JOIN tiers b ON a.name::text = b.agent::text")
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(of = {"name", "queue"})
@IdClass(AgentQueueView.class)
public class AgentQueueView implements Serializable {
    @Id
    private String name;
    @Id
    private String queue;
    private Integer position;
}
