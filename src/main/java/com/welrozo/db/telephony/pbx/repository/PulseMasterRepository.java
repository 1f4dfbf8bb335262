/*
 * CRUD access to PulseMaster rows by Integer id, plus paged Specification search and checks that
 * keep pulse codes unique.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.PulseMaster;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface PulseMasterRepository extends CrudRepository<PulseMaster,Integer> {
	
	Page<PulseMaster> findAll(Specification spec , Pageable pageable);
	/**
	 * Use this when creating a record; on update use the IdNot variant, or the record being edited
	 * will count as its own duplicate.
	 */
	boolean existsByPulseCode(String pulseCode);
	boolean existsByPulseCodeAndIdNot(String pulseCode, Integer id); // Checks for a duplicate pulse code, excluding the given record


}
