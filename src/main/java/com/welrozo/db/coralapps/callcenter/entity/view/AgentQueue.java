/*
 * Maps each row of the database view public.view_agent_queue to a JPA entity through a Hibernate
 * subselect, exposing an agent name, a queue and a position through plain accessors.
 */
package com.welrozo.db.coralapps.callcenter.entity.view;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.annotations.Subselect;

@Entity
@Subselect(value = "select * from public.view_agent_queue")
public class AgentQueue {
	/**
	 * name is the identifier, so it must be unique among the view's rows for a lookup by id to
	 * match one row.
	 */
	@Id
	private String name;
	private String queue;
	private Integer position;

	public String getName() {
		return name;
	}

	public String getQueue() {
		return queue;
	}

	public Integer getPosition() {
		return position;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setQueue(final String queue) {
		this.queue = queue;
	}

	public void setPosition(final Integer position) {
		this.position = position;
	}

	/**
	 * JPA needs this no-argument constructor to build instances from query results.
	 */
	public AgentQueue() {
	}

	public AgentQueue(final String name, final String queue, final Integer position) {
		super();
		this.name = name;
		this.queue = queue;
		this.position = position;
	}

}
