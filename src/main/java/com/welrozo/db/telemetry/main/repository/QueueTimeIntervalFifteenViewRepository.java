/*
 * Reads QueueTimeIntervalFifteenView rows keyed by Long and returns Specification-filtered results
 * as a page, a sorted list or the full unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalFifteenView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueTimeIntervalFifteenViewRepository extends CrudRepository<QueueTimeIntervalFifteenView,Long> {

    /**
     * Returns one slice chosen by the Pageable, plus the total number of matches.
     */
    Page<QueueTimeIntervalFifteenView>findAll(Specification<QueueTimeIntervalFifteenView> filterSpec, Pageable page);

    /**
     * Orders all matches by the Sort, with no paging limit.
     */
    List<QueueTimeIntervalFifteenView> findAll(Specification<QueueTimeIntervalFifteenView> filterSpec, Sort sort);

    /**
     * Loads every match without any requested ordering.
     */
    List<QueueTimeIntervalFifteenView> findAll(Specification<QueueTimeIntervalFifteenView> filterSpec);

}
