/*
 * Spring Data repository for QueueTimeIntervalSixtyView rows keyed by Long, with the inherited
 * CRUD methods plus Specification-filtered findAll in paged, sorted and unsorted forms.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.QueueTimeIntervalSixtyView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueTimeIntervalSixtyViewRepository extends CrudRepository<QueueTimeIntervalSixtyView,Long> {
    Page<QueueTimeIntervalSixtyView> findAll(Specification specification, Pageable pageable);

    /**
     * Returns every match in one list in Sort order, so the list is as large as the Specification
     * lets it be.
     */
    List<QueueTimeIntervalSixtyView> findAll(Specification specification, Sort sort);

    List<QueueTimeIntervalSixtyView> findAll(Specification specification);
}
