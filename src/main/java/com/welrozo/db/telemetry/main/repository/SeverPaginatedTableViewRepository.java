/*
 * Spring Data repository for SeverPaginatedTableView keyed by Integer, exposing only CRUD and a
 * paged Specification query.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.SeverPaginatedTableView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SeverPaginatedTableViewRepository extends CrudRepository<SeverPaginatedTableView,Integer> {

    /**
     * The Page holds the requested slice plus the total match count, which a caller can use to
     * work out how many pages there are.
     */
    Page<SeverPaginatedTableView> findAll(Specification specification, Pageable pageable);
}
