/*
 * Reads LastNAgentCDR rows keyed by String, filtered by caller-built Specifications and returned
 * paged, sorted or unsorted.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.LastNAgentCDR;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LastNAgentCDRRepository extends CrudRepository<LastNAgentCDR, String> {


    /**
     * Returns one slice chosen by the Pageable, along with the total match count.
     */
    Page<LastNAgentCDR>findAll(Specification<LastNAgentCDR> filterSpec, Pageable page);

    List<LastNAgentCDR>findAll(Specification<LastNAgentCDR> filterSpec, Sort sort);

    /**
     * Loads all matches with no ordering applied.
     */
    List<LastNAgentCDR> findAll(Specification<LastNAgentCDR> filterSpec);
}
