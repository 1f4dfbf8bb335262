/*
 * Reads the ConfSummary view rows for a single conference number.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ConfSummary;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfSummaryRepository extends CrudRepository<ConfSummary, String>{
	
	/**
	 * This JPQL query binds its single positional parameter ?1 to conferenceNo and returns every
	 * matching row, or an empty list.
	 */
	@Query("SELECT c FROM ConfSummary c WHERE c.conferenceNo = ?1")
    List<ConfSummary> getSummary(String conferenceNo);

}
