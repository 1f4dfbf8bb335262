/*
 * Gives CRUD access to BillingCDRSummary records, identified by the composite
 * BillingCDRSummaryCompositeKey, plus three Specification lookups that return a page, a sorted
 * list or an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.BillingCDRSummary;
import com.welrozo.db.telemetry.main.key.BillingCDRSummaryCompositeKey;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingCDRSummaryRepository extends CrudRepository<BillingCDRSummary , BillingCDRSummaryCompositeKey > {

	/**
	 * Specification is a raw type here, so the compiler accepts a Specification written for any
	 * entity.
	 */
	Page<BillingCDRSummary> findAll(Specification specification, Pageable pagable);

	public List<BillingCDRSummary> findAll(Specification specification, Sort sort);

	public List<BillingCDRSummary> findAll(Specification specification);

}
