/*
 * Reads DashboardView rows by Integer id through one paged query filtered by a caller-built
 * Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.DashboardView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardViewRepository extends CrudRepository<DashboardView, Integer> {

    /**
     * Returns only the slice chosen by the Pageable, plus the total number of matches.
     */
    Page<DashboardView> findAll(Specification<DashboardView> filterSpec, Pageable page);
}
