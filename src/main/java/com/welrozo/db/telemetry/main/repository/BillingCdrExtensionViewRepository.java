/*
 * Reads BillingCdrExtensionView rows keyed by a Long, through Spring Data CRUD methods and three
 * Specification lookups that return a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.BillingCdrExtensionView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCdrExtensionViewRepository extends CrudRepository<BillingCdrExtensionView, Long> {

	/**
	 * Returns one page of matches; as a Page it also reports the total number of matches.
	 */
	Page<BillingCdrExtensionView> findAll(Specification spec, Pageable pageable);

	public List<BillingCdrExtensionView> findAll(Specification spec, Sort sort);

	public List<BillingCdrExtensionView> findAll(Specification spec);

}
