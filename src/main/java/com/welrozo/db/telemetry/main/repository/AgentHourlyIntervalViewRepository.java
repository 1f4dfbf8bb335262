/*
 * Spring Data repository for the hourly agent view, offering CRUD by id plus reads filtered by a
 * JPA Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.AgentHourlyIntervalView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentHourlyIntervalViewRepository extends CrudRepository<AgentHourlyIntervalView, Long> {
    /**
     * These overloads match methods of the default JPA repository implementation, which serves
     * them; the paged form also runs a count query for the total.
     */
    Page<AgentHourlyIntervalView> findAll(Specification spec, Pageable pageable);

    List<AgentHourlyIntervalView> findAll(Specification spec, Sort sort);

    List<AgentHourlyIntervalView> findAll(Specification spec);
}
