/*
 * Spring Data repository for Location entities keyed by Integer. It finds locations by code, lists
 * a parent's direct children and checks whether any child exists. It also declares a paged
 * Specification search.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.Location;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationRepository extends CrudRepository<Location, Integer> {

    @Override
    List<Location> findAll();

    List<Location> findByParentLocation(Location parentLocation);

    @Override
    Optional<Location> findById(Integer id);

    Page<Location> findAll(Specification spec, Pageable pageable);

    /**
     * Returns true when at least one location has the given location as its parent. The argument
     * is a Location, despite being named id.
     */
    boolean existsByParentLocation(Location id);

    Optional<Location> findByCode(String code);
}
