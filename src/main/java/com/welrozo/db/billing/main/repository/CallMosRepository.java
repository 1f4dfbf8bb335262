/*
 * Finds the CallMos row for a call id as an Optional. The lookup fails if several rows share that
 * call id.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.CallMos;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CallMosRepository extends CrudRepository<CallMos, Integer>{

	Optional<CallMos> findByCallId(String callId);

}
