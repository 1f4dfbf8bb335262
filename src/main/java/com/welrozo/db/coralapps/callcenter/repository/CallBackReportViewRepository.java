/*
 * Reads CallBackReportView rows keyed by Long id, filtered by a Specification built by the caller.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.view.CallBackReportView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface CallBackReportViewRepository extends CrudRepository<CallBackReportView, Long> {

		/**
		 * Pageable gives page index, size and order; the Page also reports how many rows match in
		 * total.
		 */
		Page<CallBackReportView> findAll(Specification spec,Pageable pageable);
		
		List<CallBackReportView> findAll(Specification spec, Sort sort);
		
		List<CallBackReportView> findAll(Specification spec);

}
