/*
 * Gives access to ActivityLogs by Integer id, with Specification queries from
 * JpaSpecificationExecutor and a per-user lookup of recent activity.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.ActivityLogs;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActivityLogsRepository extends CrudRepository<ActivityLogs, Integer>, JpaSpecificationExecutor<ActivityLogs> {

	/**
	 * Derived query: rows whose createdBy equals user, newest createdOn first, capped at 50;
	 * returns an empty list when the user has none.
	 */
	List<ActivityLogs> findTop50ByCreatedByOrderByCreatedOnDesc(String user);
	
	Page<ActivityLogs> findAll(Specification spec, Pageable pageable);
	
	List<ActivityLogs> findAll(Specification spec, Sort sort);
}
