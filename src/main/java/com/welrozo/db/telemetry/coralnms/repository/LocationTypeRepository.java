/*
 * Spring Data repository for LocationType entities, keyed by a String id, with a paged search
 * filtered by a raw JPA Specification.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.LocationType;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LocationTypeRepository extends CrudRepository<LocationType, String> {

    Page<LocationType> findAll(Specification spec, Pageable pageable);
}
