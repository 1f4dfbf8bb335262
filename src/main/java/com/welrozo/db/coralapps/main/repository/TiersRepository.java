/*
 * Spring Data repository for Tiers rows, each linking an agent to a queue at a position. Besides
 * lookups by agent, queue or both, it lists a queue's tiers by position, finds the nearest tier
 * above or below a position, and runs Specification queries.
 */
package com.welrozo.db.coralapps.main.repository;

import com.welrozo.db.coralapps.main.entity.Tiers;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TiersRepository extends CrudRepository<Tiers, Integer> {
    List<Tiers> findByAgent(String agent);

    /**
     * This is the same condition as findByQueueAndAgent with the arguments swapped; more than one
     * match throws.
     */
    Optional<Tiers> findByAgentAndQueue(String agent, String queue);

    @Override
    List<Tiers> findAll();

    List<Tiers> findByQueue(String queue);

    @Override
    Optional<Tiers> findById(Integer id);

    /**
     * A List-returning Top query yields at most one row: the tier of the queue with the greatest
     * position below the given one. It is empty when none exists.
     */
    List<Tiers> findTopByQueueAndPositionLessThanOrderByPositionDesc(String queue, Integer position);

    /**
     * This mirrors the query above: at most one row, the tier with the smallest position greater
     * than the given one, or empty.
     */
    List<Tiers> findTopByQueueAndPositionGreaterThanOrderByPositionAsc(String queue, Integer position);

    List<Tiers> findByQueueOrderByPositionDesc(String queue);
    List<Tiers> findByQueueOrderByPositionAsc(String queue);

    Page<Tiers> findAll(Specification specs, Pageable pageable);

    List<Tiers> findAll(Specification specs, Sort sort);

    List<Tiers> findAll(Specification spec);

    Optional<Tiers> findByQueueAndAgent(String queue, String agent);
}
