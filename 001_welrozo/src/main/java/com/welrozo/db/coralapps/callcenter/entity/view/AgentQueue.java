package com.welrozo.db.coralapps.callcenter.entity.view;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;

import org.hibernate.annotations.Subselect;

/**
 * Read-only mapping over the database view public.view_agent_queue; there is no table behind it,
 * so rows loaded here are not meant to be inserted or updated.
 */
@Entity
@Subselect(value = "select * from public.view_agent_queue")
@IdClass(AgentQueue.class)
public class AgentQueue implements Serializable {
	/**
	 * The view rows are identified by name and queue together, so an agent in several queues
	 * yields one distinct entity per queue.
	 */
	@Id
	private String name;
	@Id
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

	@Override
	public boolean equals(final Object other) {
		return other instanceof AgentQueue && Objects.equals(name, ((AgentQueue) other).name)
				&& Objects.equals(queue, ((AgentQueue) other).queue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, queue);
	}

	public AgentQueue() {
	}

	public AgentQueue(final String name, final String queue, final Integer position) {
		super();
		this.name = name;
		this.queue = queue;
		this.position = position;
	}

}
