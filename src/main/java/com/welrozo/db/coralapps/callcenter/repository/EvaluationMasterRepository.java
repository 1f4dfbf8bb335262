/*
 * Reads EvaluationMaster entities keyed by Integer id, filtered by a caller-built Specification
 * and returned paged, sorted or whole.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.EvaluationMaster;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface EvaluationMasterRepository extends CrudRepository<EvaluationMaster, Integer> {
	Page<EvaluationMaster> findAll(Specification spec,Pageable pageable);
	
	/**
	 * Sort orders all matches; nothing limits how many rows come back.
	 */
	List<EvaluationMaster> findAll(Specification spec, Sort sort);
	
	List<EvaluationMaster> findAll(Specification spec);
}
