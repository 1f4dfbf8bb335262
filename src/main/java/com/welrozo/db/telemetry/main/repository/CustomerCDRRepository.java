/*
 * Reads CustomerCDR rows by String id through Specification filters, a native PostgreSQL report
 * and distinct-value lookups. getQueueStatistics groups customer_cdr by 30-minute UTC slot, queue
 * and queue_name, and returns each group as an Object[] of slot start, slot end, queue,
 * queue_name, offered, answered and unanswered counts. With integer epoch seconds the division
 * truncates: 4000 / 1800 * 1800 = 3600, so a call at 4000 falls in the 3600 to 5400 slot. The
 * count query counts groups, so Page totals are slots, and a NULL status counts as offered but as
 * neither answered nor unanswered.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.CustomerCDR;
import com.welrozo.service.telemetry.main.agentCDR.model.QueueProjection;
import com.welrozo.service.telemetry.main.customerCDR.model.CCAgentProjection;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerCDRRepository extends CrudRepository<CustomerCDR, String> {

    Page<CustomerCDR> findAll(Specification<CustomerCDR> filterSpec, Pageable page);

    List<CustomerCDR> findAll(Specification<CustomerCDR> filterSpec, Sort sort);

    List<CustomerCDR> findAll(Specification<CustomerCDR> filterSpec);

    // Call counts per queue, grouped into 30-minute UTC slots
    @Query(value = "SELECT to_timestamp(start_time / (30 * 60) * (30 * 60)) at time zone 'UTC' as st, to_timestamp(start_time / (30 * 60) * (30 * 60)) at time zone 'UTC' + interval '30 minutes' as et, queue, queue_name, count(*) as calloffered, count(*) FILTER (WHERE status = 'answered') as answered, count(*) FILTER (WHERE status <> 'answered') as noanswer FROM customer_cdr GROUP BY to_timestamp(start_time / (30 * 60) * (30 * 60)) at time zone 'UTC', queue, queue_name",
            countQuery = "SELECT count(*) FROM (SELECT 1 FROM customer_cdr GROUP BY to_timestamp(start_time / (30 * 60) * (30 * 60)) at time zone 'UTC', queue, queue_name) AS slots", nativeQuery = true)
    Page<Object[]> getQueueStatistics(Specification<CustomerCDR> filterSpec, Pageable page);

    /**
     * The aliases must match the QueueProjection getter names. A queue stored under two different
     * names yields two entries, and queueName itself may still be null.
     */
    @Query("SELECT DISTINCT c.queue AS queue, c.queueName AS queueName FROM CustomerCDR c WHERE c.queue IS NOT NULL")
    List<QueueProjection> findDistinctQueueAndQueueName();

    /**
     * The aliases bind to CCAgentProjection by name, and an agent recorded with two full names
     * appears twice.
     */
    @Query("SELECT DISTINCT c.ccAgent AS ccAgent, c.agentFullName AS agentFullName FROM CustomerCDR c WHERE c.ccAgent IS NOT NULL")
    List<CCAgentProjection> findDistinctCcAgents();

    /**
     * Gives the same pairs as the unfiltered lookup, limited to answered calls, so a queue that
     * never had an answered call is absent.
     */
    @Query("SELECT DISTINCT c.queue AS queue, c.queueName AS queueName FROM CustomerCDR c WHERE c.status = 'answered' AND c.queue IS NOT NULL")
    List<QueueProjection> findDistinctQueueAndQueueNameAnswered();

    /**
     * Limited to answered calls, so agents who answered nothing do not appear.
     */
    @Query("SELECT DISTINCT c.ccAgent AS ccAgent, c.agentFullName AS agentFullName FROM CustomerCDR c WHERE c.status = 'answered' AND c.ccAgent IS NOT NULL")
    List<CCAgentProjection> findDistinctCcAgentsAnswered();


}
