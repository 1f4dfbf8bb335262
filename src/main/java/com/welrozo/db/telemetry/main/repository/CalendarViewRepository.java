/*
 * Reads CalendarView rows, keyed by Integer, through one paged query filtered by a caller-built
 * Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.CalendarView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CalendarViewRepository extends CrudRepository<CalendarView, Integer> {

    /**
     * Returns only the requested page, and the Page also carries the total count of matching rows.
     */
    Page<CalendarView> findAll(Specification<CalendarView> filterSpec, Pageable page);
}
