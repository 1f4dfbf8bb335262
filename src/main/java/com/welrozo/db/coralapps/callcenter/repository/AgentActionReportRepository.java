/*
 * Reads AgentActionReport view rows keyed by Long id, filtered by a caller-built Specification and
 * returned paged, sorted or whole.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentActionReport;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface AgentActionReportRepository extends CrudRepository<AgentActionReport, Long> {

	/**
	 * The Page carries the requested slice plus the total match count.
	 */
	Page<AgentActionReport> findAll(Specification spec,Pageable pageable);
	
	List<AgentActionReport> findAll(Specification spec, Sort sort);
	
	/**
	 * Returns every match in no guaranteed order.
	 */
	List<AgentActionReport> findAll(Specification spec);
}
