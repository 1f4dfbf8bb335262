/*
 * Reads CallDispositionQueueNew rows keyed by Long id through a caller-supplied Specification, so
 * every filter condition is built by the caller.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionQueueNew;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallDispositionQueueRepository extends CrudRepository<CallDispositionQueueNew, Long> {

	/**
	 * Page results include the total match count alongside the requested slice of rows.
	 */
	Page<CallDispositionQueueNew> findAll(Specification spec, Pageable pageable);
	
	List<CallDispositionQueueNew> findAll(Specification spec, Sort sort);
	
	List<CallDispositionQueueNew> findAll(Specification spec);
}
