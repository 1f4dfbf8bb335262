/*
 * CRUD access to TCdr rows by Integer id, plus a lookup by dial id.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.TCdr;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * The Interface TCdrRepository.
 */
@Repository
public interface TCdrRepository extends CrudRepository<TCdr, Integer> {
	
	/**
	 * Matches on coralDialId; more than one row with the same id makes the call fail.
	 */
	Optional<TCdr> findByCoralDialId(Long dialId);
}
