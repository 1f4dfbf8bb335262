package com.welrozo.db.coralapps.callcenter.entity.view;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.Subselect;

/**
 * One row per agent-tier pair, yet name is the id, so an agent in several queues shares one
 * identity and the persistence context may return only one of those rows for it.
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
public class AgentQueueView {
    @Id
    private String name;
    private String queue;
    private Integer position;
}
