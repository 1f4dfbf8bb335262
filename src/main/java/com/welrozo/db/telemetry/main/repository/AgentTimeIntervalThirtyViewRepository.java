/*
 * Spring Data repository for the thirty-minute agent view, offering id-based CRUD and
 * Specification-filtered reads that are paged, sorted or whole.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.AgentTimeIntervalThirtyView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentTimeIntervalThirtyViewRepository extends CrudRepository<AgentTimeIntervalThirtyView, Long> {
    Page<AgentTimeIntervalThirtyView> findAll(Specification spec, Pageable pageable);

    /**
     * Sort orders the full filtered list without paging; like the other overloads, it is answered
     * by the default JPA repository implementation.
     */
    List<AgentTimeIntervalThirtyView> findAll(Specification spec, Sort sort);

    List<AgentTimeIntervalThirtyView> findAll(Specification spec);
}
