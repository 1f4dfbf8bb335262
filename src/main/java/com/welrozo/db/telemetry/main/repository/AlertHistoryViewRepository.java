/*
 * Read access to AlertHistoryView with Specification filtering; JpaSpecificationExecutor supplies
 * the implementation behind the redeclared findAll methods.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.view.AlertHistoryView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlertHistoryViewRepository extends CrudRepository<AlertHistoryView, Long>, JpaSpecificationExecutor<AlertHistoryView> {

	public Page<AlertHistoryView> findAll(Specification spec, Pageable pageable);
	
	/**
	 * Sorted but unpaged, so every matching alert is loaded into the list.
	 */
	public List<AlertHistoryView> findAll(Specification spec, Sort sort);
}
