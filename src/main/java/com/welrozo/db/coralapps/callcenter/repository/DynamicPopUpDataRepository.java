/*
 * Reads DynamicPopUpData entities keyed by Integer id; every lookup applies a caller-built
 * Specification and differs only in paging and ordering.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.DynamicPopUpData;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DynamicPopUpDataRepository extends CrudRepository<DynamicPopUpData, Integer> {

	/**
	 * Pageable selects page index and size; the returned Page includes the total count of matching
	 * rows.
	 */
	Page<DynamicPopUpData> findAll(Specification spec,Pageable pageable);
	
	List<DynamicPopUpData> findAll(Specification spec, Sort sort);
	
	List<DynamicPopUpData> findAll(Specification spec);

}
