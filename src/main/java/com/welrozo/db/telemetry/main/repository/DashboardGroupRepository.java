/*
 * Stores DashboardGroup entities under String ids and pages through them with a Specification
 * filter built by the caller.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.DashboardGroup;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardGroupRepository extends CrudRepository<DashboardGroup, String> {

    /**
     * The Pageable decides page size, offset and ordering, and the result reports the total match
     * count.
     */
    Page<DashboardGroup>findAll(Specification<DashboardGroup> filterSpec, Pageable page);
}
