/*
 * Stores LocationCategoryService entities by Long id and pages through them with a Specification
 * filter built by the caller.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.LocationCategoryService;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationCategoryServiceRepository  extends CrudRepository<LocationCategoryService, Long> {

    /**
     * The Pageable chooses size, offset and sort, and the result reports how many rows match
     * overall.
     */
    Page<LocationCategoryService>findAll(Specification<LocationCategoryService> filterSpec, Pageable page);

}
