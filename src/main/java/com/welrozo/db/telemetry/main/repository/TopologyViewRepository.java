/*
 * Spring Data repository for TopologyView keyed by Integer, with CRUD and a single
 * Specification-filtered paged query.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.TopologyView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TopologyViewRepository extends CrudRepository<TopologyView,Integer> {

    /**
     * Callers page through the results by raising the page index in the Pageable.
     */
    Page<TopologyView> findAll(Specification specification, Pageable pageable);

}
