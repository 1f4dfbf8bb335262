/*
 * Looks up Fax view rows by login id, by row id or by integer id, and pages them through a
 * Specification. Extending JpaRepository adds batch and flush operations.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.Fax;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaRepository;

public interface FaxRepository extends JpaRepository<Fax, Integer> {

    List<Fax> findByLoginId(String loginId);

    Optional<Fax> findById(Integer id);

    Page<Fax> findAll(Specification spec, Pageable pageable);

    /**
     * Returns a list, so several rows may share one rowId.
     */
    List<Fax> findByRowId(Long rowId);

}
