/*
 * Spring Data repository for SmartTopologyView keyed by Integer, adding a single paged
 * Specification query to the CRUD methods.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.SmartTopologyView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SmartTopologyViewRepository extends CrudRepository<SmartTopologyView,Integer> {
    /**
     * The raw Specification must still be built for SmartTopologyView attributes, since the
     * compiler does not check the entity type.
     */
    Page<SmartTopologyView> findAll(Specification specification, Pageable pageable);
}
