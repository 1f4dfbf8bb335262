/*
 * Queries AgentCDR records keyed by a String, offering Specification filters, an exact
 * queue-and-direction match, and JPQL queries that list the distinct queues and agents found in
 * the records.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.AgentCDR;
import com.welrozo.service.telemetry.main.agentCDR.model.AgentProjection;
import com.welrozo.service.telemetry.main.agentCDR.model.QueueProjection;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentCDRRepository extends CrudRepository<AgentCDR, String> {

	Page<AgentCDR> findAll(Specification spec, Pageable pageable);
	
	List<AgentCDR> findAll(Specification spec, Sort sort);
	
	List<AgentCDR> findAll(Specification spec);
	
	/**
	 * Both values must match exactly; Spring Data turns a null argument into an IS NULL test.
	 */
	List<AgentCDR> findByQueueAndCallDirection(String queue, String callDirection);

	/**
	 * Yields one entry per distinct queue and queueName pair, so a queue recorded under two names
	 * appears twice; the AS aliases name the values the projection reads.
	 */
	@Query("SELECT DISTINCT a.queue AS queue, a.queueName AS queueName FROM AgentCDR a WHERE a.queue IS NOT NULL")
    List<QueueProjection> findDistinctQueues();

    /**
     * Same pattern for agents: distinct agentName and fullName pairs, skipping rows without an
     * agentName.
     */
    @Query("SELECT DISTINCT a.agentName AS agentName, a.fullName AS fullName FROM AgentCDR a WHERE a.agentName IS NOT NULL")
    List<AgentProjection> findDistinctAgentNames();
}
