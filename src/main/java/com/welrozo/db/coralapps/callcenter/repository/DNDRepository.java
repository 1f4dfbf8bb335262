/*
 * Queries DND entries keyed by Integer id with a caller-built Specification filter, paged, sorted
 * or whole, and checks whether a reference number is already stored.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.DND;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DNDRepository extends CrudRepository<DND, Integer> {

	Page<DND> findAll(Specification spec,Pageable pageable);
	
	List<DND> findAll(Specification spec, Sort sort);
	
	List<DND> findAll(Specification spec);
	
	/**
	 * Answers true if any row has this refNo, without returning the row.
	 */
	boolean existsByRefNo(String refNo);

}
