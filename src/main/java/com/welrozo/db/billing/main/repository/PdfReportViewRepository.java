/*
 * Reads the PDF report view through Specifications, as a page, a sorted list or a plain list. It
 * also lists the rows that have an exact status value.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.PdfReportView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PdfReportViewRepository extends CrudRepository<PdfReportView, String> {

	Page<PdfReportView> findAll(Specification spec, Pageable pageable);

	List<PdfReportView> findAll(Specification spec, Sort sort);

	List<PdfReportView> findAll(Specification spec);

	/**
	 * Exact match on status. A null argument matches rows whose status is null.
	 */
	List<PdfReportView> findByStatus(String statusParam);

}
