/*
 * Reads BillingCdrIncomingSummaryView rows keyed by a String, through Spring Data CRUD methods and
 * three Specification lookups that return a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrIncomingSummaryView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCdrIncomingSummaryViewRepository extends CrudRepository<BillingCdrIncomingSummaryView, String> {

	Page<BillingCdrIncomingSummaryView> findAll(Specification spec, Pageable pageable);

	/**
	 * Returns all matches as one list in the given Sort order, without paging.
	 */
	public List<BillingCdrIncomingSummaryView> findAll(Specification spec, Sort sort);

	public List<BillingCdrIncomingSummaryView> findAll(Specification spec);

}
