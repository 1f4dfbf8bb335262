/*
 * Adds a paged lookup, filtered by a Specification, for CodeBlue view rows keyed by a String id.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.CodeBlue;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CodeBlueRepository extends CrudRepository<CodeBlue, String> {

	/**
	 * The Pageable carries the page index, page size and sort.
	 */
	Page<CodeBlue> findAll(Specification spec, Pageable pageable);

}
