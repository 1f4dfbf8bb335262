/*
 * Reads GraphTopologyNoLeafView rows keyed by Integer through one paged query whose filter arrives
 * as a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.GraphTopologyNoLeafView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GraphTopologyNoLeafViewRepository extends CrudRepository<GraphTopologyNoLeafView, Integer> {

    /**
     * The Pageable fixes page size, offset and sort, and the Page adds the total match count.
     */
    Page<GraphTopologyNoLeafView>findAll(Specification<GraphTopologyNoLeafView> graphTopologyNoLeafViewSpecification, Pageable page);
}
