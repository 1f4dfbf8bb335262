/*
 * Reads AutoAttendant rows by id, by parent flag, by ivr group, or through a paged Specification
 * filter.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.AutoAttendant;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface AutoAttendantRepository extends CrudRepository<AutoAttendant, Integer> {

	@Override
	Optional<AutoAttendant> findById(Integer id);

	Page<AutoAttendant> findAll(Specification spec, Pageable pageable);

	/**
	 * If isParent is null, Spring Data matches the rows whose flag is null.
	 */
	List<AutoAttendant> findAllByIsParent(Boolean isParent);

	/**
	 * Applies the same filter and orders the results by description, then by extension, both
	 * ascending.
	 */
	List<AutoAttendant> findAllByIsParentOrderByDescriptionAscExtensionAsc(Boolean isParent);
	
	List<AutoAttendant> findAll();

	List<AutoAttendant> findByIvrGroup(String ivrGroup);
	
}
