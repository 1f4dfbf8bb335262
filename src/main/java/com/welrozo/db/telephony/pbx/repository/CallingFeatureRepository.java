/*
 * Gives the CallingFeature view, keyed by a String id, one filtered and paged lookup.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.CallingFeature;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallingFeatureRepository extends CrudRepository<CallingFeature, String> {

	/**
	 * Filters the rows with the Specification, then limits the result to the page that the
	 * Pageable asks for.
	 */
	Page<CallingFeature> findAll(Specification spec, Pageable pageable);

}
