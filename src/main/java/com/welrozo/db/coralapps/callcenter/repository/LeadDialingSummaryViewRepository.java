/*
 * Reads LeadDialingSummaryView rows keyed by Long id, either through a caller-built Specification
 * with paging or sorting, or by exact campaign value.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.LeadDialingSummaryView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LeadDialingSummaryViewRepository extends CrudRepository<LeadDialingSummaryView, Long> {

	Page<LeadDialingSummaryView> findAll(Specification spec,Pageable pageable);
	
	List<LeadDialingSummaryView> findAll(Specification spec, Sort sort);
	
	List<LeadDialingSummaryView> findAll(Specification spec);

	/**
	 * Matches the campaign string exactly and returns every matching row, an empty list if none.
	 */
	List<LeadDialingSummaryView> findByCampaign(String campaign);
}
