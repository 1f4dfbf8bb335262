/*
 * Reads BlasterReportView rows keyed by Long id; each lookup applies a caller-built Specification
 * filter, then pages, sorts or returns all matches.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.BlasterReportView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface BlasterReportViewRepository extends CrudRepository<BlasterReportView, Long> {

	Page<BlasterReportView> findAll(Specification spec,Pageable pageable);
	
	/**
	 * Sort orders the full match list without any page limit, so a broad filter loads every
	 * matching row.
	 */
	List<BlasterReportView> findAll(Specification spec, Sort sort);
	
	List<BlasterReportView> findAll(Specification spec);
	
}
