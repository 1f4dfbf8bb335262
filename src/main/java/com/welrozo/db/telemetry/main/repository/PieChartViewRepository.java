/*
 * Reads PieChartView rows by Integer id through a single paged query whose filter is a
 * caller-built Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.PieChartView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PieChartViewRepository extends CrudRepository<PieChartView, Integer> {

    /**
     * Returns one slice chosen by the Pageable, plus the overall number of matches.
     */
    Page<PieChartView> findAll(Specification<PieChartView> filterSpec, Pageable page);

}
