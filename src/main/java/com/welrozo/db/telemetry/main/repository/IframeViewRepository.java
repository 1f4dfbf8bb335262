/*
 * Reads IframeView rows by Integer id through one paged query filtered by a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.IframeView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface IframeViewRepository extends CrudRepository<IframeView, Integer> {
    /**
     * The Pageable sets size, offset and order, and the Page carries the total match count.
     */
    Page<IframeView> findAll(Specification<IframeView> spec, Pageable page);

}
