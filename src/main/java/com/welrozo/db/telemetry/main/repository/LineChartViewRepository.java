/*
 * Reads LineChartView rows by Integer id through one paged query filtered by a caller-built
 * Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.LineChartView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LineChartViewRepository extends CrudRepository<LineChartView, Integer> {

    /**
     * Returns only the requested page, and the Page also carries the total count of matching rows.
     */
    Page<LineChartView> findAll(Specification<LineChartView> filterSpec, Pageable page);
}
