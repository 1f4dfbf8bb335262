/*
 * Looks up agent status rows, keyed by an integer id, by status, by username, by username with
 * status, or through a Specification with paging or sorting. Spring Data builds each query from
 * the method name.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.AgentStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentStatusRepository extends CrudRepository<AgentStatus, Integer> {

	/**
	 * The result is an Optional, so the call fails if more than one row has this status.
	 */
	Optional<AgentStatus> findByStatus(String status);

	/**
	 * Rows are returned highest id first.
	 */
	List<AgentStatus> findByUsernameOrderByIdDesc(String username);

	List<AgentStatus> findByUsernameAndStatusOrderByIdDesc(String username, String status);

	Page<AgentStatus> findAll(Specification spec, Pageable pageable);

	List<AgentStatus> findAll(Specification spec, Sort sort);

	List<AgentStatus> findAll(Specification spec);

	List<AgentStatus> findByUsernameAndStatus(String username, String string);
}
