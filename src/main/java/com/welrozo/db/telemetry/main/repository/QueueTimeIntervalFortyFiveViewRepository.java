/*
 * Spring Data repository for QueueTimeIntervalFortyFiveView rows keyed by Long. It adds three
 * findAll overloads that filter by a JPA Specification to the inherited CRUD methods, and Spring
 * Data supplies their implementation.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFortyFiveView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueTimeIntervalFortyFiveViewRepository extends CrudRepository<QueueTimeIntervalFortyFiveView,Long> {
    /**
     * The Pageable picks the page index, size and sort, and the returned Page also carries the
     * total number of matching rows.
     */
    Page<QueueTimeIntervalFortyFiveView> findAll(Specification specification, Pageable pageable);

    List<QueueTimeIntervalFortyFiveView> findAll(Specification specification, Sort sort);

    List<QueueTimeIntervalFortyFiveView> findAll(Specification specification);
}
