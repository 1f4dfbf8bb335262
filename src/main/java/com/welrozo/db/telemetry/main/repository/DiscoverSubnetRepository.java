/*
 * Manages DiscoverSubnet entities by Long id, returning all rows as a List and paging filtered
 * rows through a Specification.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.DiscoverSubnet;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DiscoverSubnetRepository extends CrudRepository<DiscoverSubnet, Long> {

    /**
     * Replaces CrudRepository's Iterable return with List and loads every row in one call.
     */
    List<DiscoverSubnet> findAll();

    Optional<DiscoverSubnet> findById(Long id);

    /**
     * Only the page chosen by the Pageable is returned, along with the total match count.
     */
    Page<DiscoverSubnet>findAll(Specification<DiscoverSubnet> filterSpec, Pageable page);

}
