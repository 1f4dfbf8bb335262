/*
 * Finds OperatorMaster entities (Integer id) by operator code, by extension, or through a paged
 * Specification filter.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.OperatorMaster;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface OperatorMasterRepository extends CrudRepository<OperatorMaster, Integer> {
   
	/**
	 * Each single lookup here errors if several operators share the value and returns empty if
	 * none does.
	 */
	Optional<OperatorMaster> findByOperatorcode(String operatorcode);
	
	Page<OperatorMaster> findAll(Specification spec,Pageable pageable);

	Optional<OperatorMaster> findByExtension(String extension);
}
