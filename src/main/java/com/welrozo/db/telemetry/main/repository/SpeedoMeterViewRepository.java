/*
 * Spring Data repository for SpeedoMeterView keyed by Integer, offering CRUD plus one paged query
 * filtered by a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.SpeedoMeterView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SpeedoMeterViewRepository extends CrudRepository<SpeedoMeterView,Integer> {

    /**
     * Page index, size and sort come from the Pageable, and the Page also reports the total match
     * count.
     */
    Page<SpeedoMeterView> findAll(Specification specification, Pageable pageable);
}
