/*
 * Spring Data repository for Severity rows keyed by String, with id lookup, a full listing and
 * Specification-filtered queries in paged, sorted and plain forms.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.Severity;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SeverityRepository extends CrudRepository<Severity,String> {
    /**
     * Redeclares the inherited lookup; the Optional is empty when no Severity has this id.
     */
    Optional<Severity> findById(String id);

    Page<Severity> findAll(Specification specification, Pageable pageable);

    /**
     * Narrows the inherited findAll to a List of every Severity row, with no filter and no
     * guaranteed order.
     */
    List<Severity> findAll();

    List<Severity> findAll(Specification specification, Sort sort);

    List<Severity> findAll(Specification specification);
}
