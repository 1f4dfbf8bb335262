/*
 * Spring Data repository for TopologyNoLeafView keyed by Integer, offering CRUD plus one paged
 * query filtered by a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.TopologyNoLeafView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TopologyNoLeafViewRepository extends CrudRepository<TopologyNoLeafView,Integer> {
    /**
     * The Pageable sets the page index, size and sort, and the Page carries the total match count.
     */
    Page<TopologyNoLeafView> findAll(Specification specification, Pageable pageable);
}
