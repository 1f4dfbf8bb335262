/*
 * Finds the DialOut row (Integer id) linked to an upload lead data id.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.DialOut;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DialOutRepository extends CrudRepository<DialOut, Integer> {

	/**
	 * Errors if several rows share this id; empty Optional if none.
	 */
	Optional<DialOut> findByUploadLeadDataId(Long uploadLeadDataId);
	
}
