/*
 * Reads LeadSummaryView rows keyed by Long id, either by a single upload key or through a
 * caller-built Specification returned paged, sorted or whole.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.LeadSummaryView;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LeadSummaryViewRepository extends CrudRepository<LeadSummaryView, Long> {
	
	Page<LeadSummaryView> findAll(Specification spec,Pageable pageable);
	
	List<LeadSummaryView> findAll(Specification spec, Sort sort);
	
	List<LeadSummaryView> findAll(Specification spec);

	/**
	 * At most one row may match this key; several raise an error, none gives an empty Optional.
	 */
	Optional<LeadSummaryView> findByUniqueLeadUpload(String uniqueLeadUpload);
	
}
