/*
 * Spring Data repository for QueueTimeIntervalView rows keyed by Long, offering
 * Specification-filtered findAll as a page, a sorted list or a plain list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueTimeIntervalViewRepository extends CrudRepository<QueueTimeIntervalView,Long> {
    Page<QueueTimeIntervalView> findAll(Specification specification, Pageable pageable);

    List<QueueTimeIntervalView> findAll(Specification specification, Sort sort);

    /**
     * With no Pageable or Sort, all matches come back in one list in whatever order the database
     * yields them.
     */
    List<QueueTimeIntervalView> findAll(Specification specification);
}
