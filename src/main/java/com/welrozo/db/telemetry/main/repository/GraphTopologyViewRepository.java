/*
 * Reads GraphTopologyView rows keyed by Integer through a single paged query filtered by a
 * caller-built Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.GraphTopologyView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GraphTopologyViewRepository extends CrudRepository<GraphTopologyView,Integer> {

    /**
     * Returns the slice chosen by the Pageable, together with the overall number of matches.
     */
    Page<GraphTopologyView> findAll(Specification<GraphTopologyView> graphTopologyViewSpecification, Pageable page);
}
