/*
 * Stores PDF report filter rows keyed by a string. It finds the row saved for a given PDF
 * location, and the lookup fails if that location appears more than once.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.PdfReportFilters;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PdfReportRepository extends CrudRepository<PdfReportFilters, String> {

    Optional<PdfReportFilters> findByPdfLocation(String pdfpath);
}
