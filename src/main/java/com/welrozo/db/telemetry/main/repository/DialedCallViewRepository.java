/*
 * Reads DialedCallView rows keyed by String, filtered by caller-built Specifications and returned
 * as a page, a sorted list or a plain list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.DialedCallView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DialedCallViewRepository extends CrudRepository<DialedCallView,String> {

    /**
     * The Page holds one slice chosen by the Pageable, plus the total match count.
     */
    Page<DialedCallView>findAll(Specification<DialedCallView> filterSpec, Pageable page);

    List<DialedCallView> findAll(Specification<DialedCallView> filterSpec, Sort sort);

    /**
     * No ordering is requested, so rows come back in whatever order the database returns them.
     */
    List<DialedCallView> findAll(Specification<DialedCallView> filterSpec);
}
