/*
 * Reads LastAbandonedView rows keyed by String and returns Specification-filtered results as a
 * page, a sorted list or a plain list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.LastAbandonedView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LastAbandonedViewRepository extends CrudRepository<LastAbandonedView, String> {

    /**
     * Returns one slice chosen by the Pageable, plus the total number of matching rows.
     */
    Page<LastAbandonedView>findAll(Specification<LastAbandonedView> filterSpec, Pageable page);

    /**
     * Returns every match ordered by the Sort, without paging.
     */
    List<LastAbandonedView>findAll(Specification<LastAbandonedView> filterSpec, Sort sort);

    List<LastAbandonedView> findAll(Specification<LastAbandonedView> filterSpec);
}
