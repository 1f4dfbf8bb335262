/*
 * Spring Data repository for TrainAlert keyed by Integer. Extending JpaSpecificationExecutor gives
 * it typed Specification methods such as count and findOne, and raw paged and sorted findAll
 * overloads are declared beside them.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.TrainAlert;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TainAlertRepository extends CrudRepository<TrainAlert,Integer>, JpaSpecificationExecutor<TrainAlert> {
    /**
     * A raw overload beside the typed one from JpaSpecificationExecutor; the Pageable supplies the
     * page index, size and sort.
     */
    Page<TrainAlert> findAll(Specification specification, Pageable pageable);

    List<TrainAlert> findAll(Specification specification, Sort sort);

}
