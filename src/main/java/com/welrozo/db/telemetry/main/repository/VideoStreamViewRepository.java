/*
 * Spring Data repository for VideoStreamView keyed by Integer, exposing CRUD and one paged
 * Specification query.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.VideoStreamView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VideoStreamViewRepository extends CrudRepository<VideoStreamView,Integer> {


    /**
     * The raw Specification must be built against VideoStreamView attributes, since the compiler
     * does not check the entity type.
     */
    Page<VideoStreamView> findAll(Specification specification, Pageable pageable);
}
