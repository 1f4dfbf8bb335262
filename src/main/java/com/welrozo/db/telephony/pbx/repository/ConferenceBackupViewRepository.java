/*
 * Queries ConferenceBackupView rows, keyed by an Integer id, through a Specification filter that
 * returns either one page or a full sorted list.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ConferenceBackupView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceBackupViewRepository extends CrudRepository<ConferenceBackupView, Integer> {
	
	Page<ConferenceBackupView> findAll(Specification spec, Pageable pageable);

	/**
	 * Loads every match in the Sort's order, so a broad filter returns all of its rows at once.
	 */
	List<ConferenceBackupView> findAll(Specification spec, Sort sort);

}
