/*
 * Stores EventActivityLogs by Integer id, with a recent-activity lookup per creator and
 * Specification queries. Because the interface also extends JpaSpecificationExecutor, the two
 * findAll declarations restate that interface's paged and sorted methods.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.EventActivityLogs;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EventActivityLogsRepository extends CrudRepository<EventActivityLogs,Integer>, JpaSpecificationExecutor<EventActivityLogs> {

    /**
     * Derived query that returns rows whose createdBy equals the argument, newest createdOn first,
     * capped at 50. Fewer come back when fewer exist, and the list is empty when none do.
     */
    List<EventActivityLogs> findTop50ByCreatedByOrderByCreatedOnDesc(String createdBy);

    Page<EventActivityLogs>findAll(Specification<EventActivityLogs> filterSpec, Pageable page);

    List<EventActivityLogs> findAll(Specification<EventActivityLogs> filterSpec, Sort sort);
}
