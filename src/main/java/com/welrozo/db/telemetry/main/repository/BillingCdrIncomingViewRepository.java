/*
 * Reads BillingCdrIncomingView rows keyed by a String, through Spring Data CRUD methods and three
 * Specification lookups that return a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrIncomingView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCdrIncomingViewRepository extends CrudRepository<BillingCdrIncomingView, String> {

	Page<BillingCdrIncomingView> findAll(Specification spec, Pageable pageable);

	public List<BillingCdrIncomingView> findAll(Specification spec, Sort sort);

	/**
	 * Returns all matches in one unpaged list, with no order defined.
	 */
	public List<BillingCdrIncomingView> findAll(Specification spec);

}
