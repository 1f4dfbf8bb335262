/*
 * Spring Data repository for the view-backed AgentQueue entity, keyed by its String name; Spring
 * generates the implementation at runtime under the bean name coralAppsAgentQueueRepository.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentQueue;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository("coralAppsAgentQueueRepository")
public interface AgentQueueRepository extends CrudRepository<AgentQueue, String> {

	/**
	 * Overridden so callers get a List instead of the Iterable that CrudRepository declares.
	 */
	@Override
	List<AgentQueue> findAll();

	Page<AgentQueue> findAll(Specification spec, Pageable pageable);
}
