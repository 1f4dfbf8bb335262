/*
 * Spring Data repository for TableView keyed by Integer, with CRUD and one Specification-filtered
 * paged query.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.TableView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TableViewRepository extends CrudRepository<TableView,Integer> {
    /**
     * Returns one slice of the matches; callers fetch further slices by passing a Pageable with
     * the next page index.
     */
    Page<TableView> findAll(Specification specification, Pageable pageable);
}
