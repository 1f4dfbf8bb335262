/*
 * Spring Data repository that reads the immutable type-9 widget view, adding a paged findAll
 * filtered by a JPA Specification.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.view.DashboardWidgetView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardWidgetViewRepository extends CrudRepository<DashboardWidgetView, Integer> {
    /**
     * The raw Specification type means the compiler does not check the filter's entity type.
     */
    Page<DashboardWidgetView> findAll(Specification spec, Pageable pageable);

}
