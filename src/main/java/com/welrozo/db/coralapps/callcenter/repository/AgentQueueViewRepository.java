/*
 * Reads AgentQueueView rows, whose id is a String, either all at once or as a filtered page.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.AgentQueueView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentQueueViewRepository extends CrudRepository<AgentQueueView, String>{

	/**
	 * Redeclared so callers get a List rather than the Iterable that CrudRepository returns.
	 */
	List<AgentQueueView> findAll();
	
	Page<AgentQueueView> findAll(Specification spec, Pageable pageable);
	
}
