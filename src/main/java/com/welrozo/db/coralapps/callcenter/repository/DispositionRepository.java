/*
 * Reads Disposition entities keyed by Integer id, filtered by a Specification that the caller
 * builds and returned as a page, a sorted list or a plain list.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.Disposition;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DispositionRepository extends CrudRepository<Disposition, Integer> {

	/**
	 * The Page also reports the total number of matches.
	 */
	Page<Disposition> findAll(Specification spec, Pageable pageable);
	
	List<Disposition> findAll(Specification spec, Sort sort);
	
	List<Disposition> findAll(Specification spec);
	
}
