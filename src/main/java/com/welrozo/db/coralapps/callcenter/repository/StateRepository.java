/*
 * Lists all State rows sorted by description in ascending order.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.State;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface StateRepository extends CrudRepository<State, Integer> {

	List<State> findAllByOrderByDescriptionAsc();
			
}
