/*
 * Read access to the SetOperationDayAndTime entity keyed by String, through paged Specification
 * search on top of the inherited CRUD methods.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.SetOperationDayAndTime;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SetOperationDayAndTimeRepository  extends CrudRepository<SetOperationDayAndTime, String>{

	/**
	 * The Specification filters rows and the Pageable picks the slice and order.
	 */
	Page<SetOperationDayAndTime> findAll(Specification spec, Pageable pageable);

}
