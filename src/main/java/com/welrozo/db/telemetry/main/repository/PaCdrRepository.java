/*
 * Stores PaCdr rows keyed by String and answers Specification filters as a page, a sorted list or
 * an unsorted list.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.PaCdr;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PaCdrRepository extends CrudRepository<PaCdr, String> {

    /**
     * The Pageable sets size, offset and order, and the Page reports the total match count.
     */
    Page<PaCdr>findAll(Specification<PaCdr> filterSpec, Pageable page);

    /**
     * Orders the full result by the Sort, without paging.
     */
    List<PaCdr>findAll(Specification<PaCdr> filterSpec, Sort sort);

    List<PaCdr> findAll(Specification<PaCdr> filterSpec);
}
