/*
 * Spring Data repository for OperatorTiers rows, with one finder returning every row for an agent.
 */
package com.welrozo.db.coralapps.main.repository;

import com.welrozo.db.coralapps.main.entity.OperatorTiers;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface OperatorTiersRepository extends CrudRepository<OperatorTiers, Integer> {
    List<OperatorTiers> findByAgent(String agent);
}
