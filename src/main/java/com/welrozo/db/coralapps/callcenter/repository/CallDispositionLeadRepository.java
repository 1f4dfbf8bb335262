/*
 * Reads CallDispositionLeadView rows keyed by Integer id, registered as a Spring repository bean,
 * with filtered lookups that return a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.CallDispositionLeadView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallDispositionLeadRepository extends CrudRepository<CallDispositionLeadView, Integer> {

	Page<CallDispositionLeadView> findAll(Specification spec,Pageable pageable);
	
	List<CallDispositionLeadView> findAll(Specification spec, Sort sort);
	
	/**
	 * Unsorted: row order is whatever the database returns.
	 */
	List<CallDispositionLeadView> findAll(Specification spec);
}
