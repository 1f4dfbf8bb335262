/*
 * Reads BillingCdrCallerSummaryView rows keyed by a String, through Spring Data CRUD methods and
 * three Specification lookups that return a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrCallerSummaryView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface BillingCdrCallerSummaryRepository extends CrudRepository<BillingCdrCallerSummaryView, String> {

	/**
	 * The Pageable's sort, page number and size decide which rows form the returned page.
	 */
	Page<BillingCdrCallerSummaryView> findAll(Specification specification, Pageable pagable);

	public List<BillingCdrCallerSummaryView> findAll(Specification specification, Sort sort);

	public List<BillingCdrCallerSummaryView> findAll(Specification specification);

}
