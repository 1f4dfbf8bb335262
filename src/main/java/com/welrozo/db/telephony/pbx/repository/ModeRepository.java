/*
 * Repository for the Mode entity, whose id is a String; it adds paged Specification search to the
 * inherited CRUD methods.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.Mode;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ModeRepository extends CrudRepository<Mode, String> {

	
	/**
	 * The Page carries both the requested slice and the total count of matches.
	 */
	Page<Mode> findAll(Specification spec , Pageable pageable);
	
}
