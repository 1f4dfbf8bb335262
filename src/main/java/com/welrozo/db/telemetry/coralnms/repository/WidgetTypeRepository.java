/*
 * Spring Data repository for WidgetType entities keyed by Integer, with lookups by id, an
 * exclusion query and a paged Specification search.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.WidgetType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface WidgetTypeRepository extends CrudRepository<WidgetType, Integer> {

    /**
     * Returns every widget type except the one whose id equals the argument.
     */
    List<WidgetType> findByIdNot(Integer id);


    @Override
    Optional<WidgetType> findById(Integer id);

    /**
     * Returns null when no type has the id, unlike findById, which returns an empty Optional.
     */
    WidgetType getById(Integer id);

    Page<WidgetType> findAll(Specification spec, Pageable pageable);
}
