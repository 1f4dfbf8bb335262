/*
 * Finds Shift entities (Integer id) by shift name, or through a caller-built Specification
 * returned paged, sorted or whole.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.Shift;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface ShiftRepository extends CrudRepository<Shift, Integer> {
   
	/**
	 * Several shifts with this name raise an error; none gives an empty Optional.
	 */
	Optional<Shift> findByShiftName(String shiftName);
	
	Page<Shift> findAll(Specification spec,Pageable pageable);
	
	List<Shift> findAll(Specification spec, Sort sort);
	
	List<Shift> findAll(Specification spec);
}
