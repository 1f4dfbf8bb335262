/*
 * Queries CodeBlueReportView rows, keyed by a Long id, through a Specification filter whose result
 * comes as one page, a sorted list or an unordered list.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.CodeBlueReportView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface CodeBlueReportViewRepository extends CrudRepository<CodeBlueReportView, Long> {
	
	Page<CodeBlueReportView> findAll(Specification spec, Pageable pageable);

	/**
	 * Without paging, every match is loaded at once.
	 */
	List<CodeBlueReportView> findAll(Specification spec, Sort sort);

	List<CodeBlueReportView> findAll(Specification spec);
	


}
