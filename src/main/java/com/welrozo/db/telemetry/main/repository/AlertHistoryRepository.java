/*
 * CRUD access to AlertHistory by Long id; findById is redeclared with the same contract, giving an
 * empty Optional when no row has that id.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.AlertHistory;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AlertHistoryRepository extends CrudRepository<AlertHistory, Long> {

	@Override
	public Optional<AlertHistory> findById(Long id);
	
}
