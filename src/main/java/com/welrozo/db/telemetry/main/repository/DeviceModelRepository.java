/*
 * Stores DeviceModel entities by Integer id, with paged Specification filtering and a lookup by
 * product class.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.DeviceModel;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DeviceModelRepository extends CrudRepository<DeviceModel, Integer> {

    Page<DeviceModel> findAll(Specification<DeviceModel> filterSpec, Pageable page);

    /**
     * Derived query on productClass that returns an empty Optional when nothing matches; if more
     * than one row shares the value it throws IncorrectResultSizeDataAccessException.
     */
    Optional<DeviceModel> findByProductClass(String productClass);

}
