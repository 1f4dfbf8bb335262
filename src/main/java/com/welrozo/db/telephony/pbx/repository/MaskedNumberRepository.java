/*
 * CRUD access to MaskedNumber rows by Integer id, with paged search filtered by a JPA
 * Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.MaskedNumber;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface  MaskedNumberRepository extends CrudRepository<MaskedNumber, Integer> {

	/**
	 * Without a Specification, no filter is applied.
	 */
	Page<MaskedNumber> findAll(Specification spec , Pageable pageable);
}
