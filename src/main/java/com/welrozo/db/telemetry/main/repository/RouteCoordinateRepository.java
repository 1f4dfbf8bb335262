/*
 * Spring Data repository for RouteCoordinate entities keyed by Integer, adding paged, sorted and
 * plain Specification queries to the inherited CRUD methods.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.RouteCoordinate;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RouteCoordinateRepository extends CrudRepository<RouteCoordinate,Integer> {
    Page<RouteCoordinate> findAll(Specification specification, Pageable pageable);

    /**
     * Same filter as the paged form, but it returns every match at once, ordered by the Sort.
     */
    List<RouteCoordinate> findAll(Specification specification, Sort sort);

    List<RouteCoordinate> findAll(Specification specification);
}
