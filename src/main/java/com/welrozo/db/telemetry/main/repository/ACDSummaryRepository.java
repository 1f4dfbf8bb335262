/*
 * Reads ACDSummary rows keyed by ACDSummaryCompositeKey, adding Specification-filtered lookups to
 * the CRUD operations.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.ACDSummary;
import com.welrozo.db.telemetry.main.key.ACDSummaryCompositeKey;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ACDSummaryRepository extends CrudRepository<ACDSummary, ACDSummaryCompositeKey> {

	/**
	 * Returns one page of matches plus the total count; the Pageable sets page number, size and
	 * sort.
	 */
	public Page<ACDSummary> findAll(Specification spec, Pageable pageable);
	
	public List<ACDSummary> findAll(Specification spec, Sort sort);
	
	/**
	 * Unpaged and unsorted, so it loads every match at once.
	 */
	public List<ACDSummary> findAll(Specification spec);
	
}
