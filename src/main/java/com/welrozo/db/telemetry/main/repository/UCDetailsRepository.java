/*
 * Spring Data repository for UCDetails keyed by Long, adding paged, sorted and plain
 * Specification-filtered findAll to the inherited CRUD methods.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.UCDetails;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UCDetailsRepository extends CrudRepository<UCDetails,Long> {
    Page<UCDetails> findAll(Specification specification, Pageable pageable);

    List<UCDetails> findAll(Specification specification, Sort sort);

    /**
     * Returns every match in a single list with no ordering, so the Specification alone limits its
     * size.
     */
    List<UCDetails> findAll(Specification specification);
}
