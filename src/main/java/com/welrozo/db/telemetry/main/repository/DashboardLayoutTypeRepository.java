/*
 * Plain CRUD storage for DashboardLayoutType entities keyed by String, with no queries beyond
 * CrudRepository.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.DashboardLayoutType;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardLayoutTypeRepository extends CrudRepository<DashboardLayoutType, String> {
}
