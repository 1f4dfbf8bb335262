/*
 * Stores AgentQueue rows by an Integer id and finds a single row by its agent value.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.AgentQueue;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AgentQueueRepository extends CrudRepository<AgentQueue, Integer> {

	/**
	 * Returns empty when no row has this agent; Spring Data throws if more than one row matches.
	 */
	Optional<AgentQueue> findByAgent(String agent);

}
