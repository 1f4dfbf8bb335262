/*
 * Reads AgentPerformanceSummary rows keyed by agent name and record epoch, with Specification
 * filters and lookups by agent.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.AgentPerformanceSummary;
import com.welrozo.db.telemetry.main.key.AgentPerformanceSummaryCompositeKey;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentPerformanceSummaryRepository extends CrudRepository<AgentPerformanceSummary, AgentPerformanceSummaryCompositeKey> {

	public Page<AgentPerformanceSummary> findAll(Specification spec, Pageable pageable);
	
	public List<AgentPerformanceSummary> findAll(Specification spec, Sort sort);
	
	public List<AgentPerformanceSummary> findAll(Specification spec);
	
	/**
	 * Returns every summary for the agent across all epochs, in no set order.
	 */
	public List<AgentPerformanceSummary> findByAgentName(String agentName);
	
	/**
	 * Empty when nothing matches; if more than one row shares the agent and login date, Spring
	 * Data throws IncorrectResultSizeDataAccessException instead of picking one.
	 */
	Optional<AgentPerformanceSummary> findByAgentNameAndLoginTime(String agentName, LocalDate loginTime);

}
