/*
 * Stores QueuePerformance rows under a QueuePerformanceCompositeKey, answers Specification filters
 * as pages or lists, and lists the distinct queues present.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.QueuePerformance;
import com.welrozo.db.telemetry.main.key.QueuePerformanceCompositeKey;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueuePerformanceRepository extends CrudRepository<QueuePerformance, QueuePerformanceCompositeKey> {


    /**
     * Returns the page chosen by the Pageable, with the total count of matching rows.
     */
    Page<QueuePerformance>findAll(Specification<QueuePerformance> filterSpec, Pageable page);

    /**
     * Returns every match ordered by the Sort, without paging.
     */
    List<QueuePerformance>findAll(Specification<QueuePerformance> filterSpec, Sort sort);

    List<QueuePerformance>findAll(Specification<QueuePerformance> filterSpec);

    /**
     * With no aliases or projection, each element is an Object[] holding queue at index 0 and
     * queueName at index 1. Rows with a null queue are dropped, and a queue seen under two names
     * gives two pairs.
     */
    @Query("SELECT DISTINCT q.queue, q.queueName FROM QueuePerformance q WHERE q.queue IS NOT NULL")
    List<Object[]> findDistinctQueueAndQueueName();
}
