/*
 * Spring Data repository for TaskDelayView keyed by Integer, providing CRUD and
 * Specification-filtered findAll as a page, a sorted list or a plain list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.TaskDelayView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaskDelayViewRepository extends CrudRepository<TaskDelayView,Integer> {
    Page<TaskDelayView> findAll(Specification specification, Pageable pageable);

    /**
     * Returns all matches at once, ordered by the Sort rather than split into pages.
     */
    List<TaskDelayView> findAll(Specification specification, Sort sort);

    /**
     * The unsorted form leaves the row order to the database.
     */
    List<TaskDelayView> findAll(Specification specification);

}
