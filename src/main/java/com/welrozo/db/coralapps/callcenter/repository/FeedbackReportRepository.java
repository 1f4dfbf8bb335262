/*
 * Reads FeedbackReport view rows keyed by Long id through a Specification supplied by the caller,
 * returned as a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.FeedbackReport;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface FeedbackReportRepository extends CrudRepository<FeedbackReport, Long>{
	
	Page<FeedbackReport> findAll(Specification spec,Pageable pageable);
	
	List<FeedbackReport> findAll(Specification spec, Sort sort);
	
	/**
	 * Unsorted: order is whatever the database returns.
	 */
	List<FeedbackReport> findAll(Specification spec);
}
