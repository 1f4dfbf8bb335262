/*
 * Reads QueueTL entities (Integer id): all rows, rows for one team leader id, or a paged
 * Specification filter.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.QueueTL;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface QueueTLRepository extends CrudRepository<QueueTL, Integer>{
	
	List<QueueTL> findAll();

	/**
	 * Returns every row for this team leader, an empty list if none.
	 */
	List<QueueTL> findByTeamLeaderId(String teamLeaderId);
	
	Page<QueueTL> findAll(Specification spec,Pageable pageable);

}
