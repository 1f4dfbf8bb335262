/*
 * Spring Data repository for ReceivedCallView rows, whose id type is String, with
 * Specification-filtered findAll variants next to the inherited CRUD methods.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.ReceivedCallView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ReceivedCallViewRepository extends CrudRepository<ReceivedCallView,String> {
    /**
     * The raw Specification type lets any specification compile here, so the caller must build
     * predicates against ReceivedCallView attributes.
     */
    Page<ReceivedCallView> findAll(Specification specification, Pageable pageable);

    List<ReceivedCallView> findAll(Specification specification, Sort sort);

    List<ReceivedCallView> findAll(Specification specification);
}
