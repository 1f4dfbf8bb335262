/*
 * Reads DoughnutChartView rows, keyed by Integer, through one paged query whose filter arrives as
 * a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.DoughnutChartView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DoughnutChartRepository extends CrudRepository<DoughnutChartView, Integer> {

    /**
     * The Pageable sets size, offset and sort, and the Page reports how many rows match overall.
     */
    Page<DoughnutChartView> findAll(Specification<DoughnutChartView> filterSpec, Pageable page);
}
