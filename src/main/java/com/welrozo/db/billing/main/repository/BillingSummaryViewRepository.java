/*
 * Reads billing summary view rows only through Specifications. Results come back as one page with
 * a total count, as a list in a given Sort order, or as an unsorted list.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.BillingSummaryView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface BillingSummaryViewRepository  extends CrudRepository<BillingSummaryView, Integer> {
	/**
	 * The Pageable sets the offset, the page size and an optional order. The returned Page also
	 * reports how many rows match in total.
	 */
	Page<BillingSummaryView> findAll(Specification spec, Pageable pageable);

	List<BillingSummaryView> findAll(Specification spec, Sort sort);

	List<BillingSummaryView> findAll(Specification spec);

}
