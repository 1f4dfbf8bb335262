/*
 * Manages MonitorService entities by Long id, returning all rows as a List and paging filtered
 * rows through a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.MonitorService;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MonitorServiceRepository extends CrudRepository<MonitorService,Long> {


    /**
     * Narrows CrudRepository's Iterable return to List, loading every stored row at once.
     */
    List<MonitorService> findAll();

    Optional<MonitorService> findById(Long id);

    /**
     * Returns only the page chosen by the Pageable, together with the total match count.
     */
    Page<MonitorService>findAll(Specification<MonitorService>  filterSpec, Pageable page);
}
