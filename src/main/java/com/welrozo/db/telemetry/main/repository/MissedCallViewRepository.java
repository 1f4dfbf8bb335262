/*
 * Reads MissedCallView rows keyed by String and returns Specification-filtered results as a page,
 * a sorted list or a plain list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.MissedCallView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MissedCallViewRepository extends CrudRepository<MissedCallView,String> {

    /**
     * Returns one slice chosen by the Pageable, plus the total match count.
     */
    Page<MissedCallView>findAll(Specification<MissedCallView> filterSpec, Pageable page);

    List<MissedCallView> findAll(Specification<MissedCallView> filterSpec, Sort sort);

    /**
     * Returns all matches unpaged, in whatever order the database returns them.
     */
    List<MissedCallView> findAll(Specification<MissedCallView> filterSpec);
}
