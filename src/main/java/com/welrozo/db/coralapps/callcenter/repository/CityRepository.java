/*
 * Lists City rows alphabetically by description, either for one state id or across all states.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.City;

import java.util.List;

import org.springframework.data.repository.CrudRepository;

public interface CityRepository extends CrudRepository<City, Integer> {

	List<City> findByStateIdOrderByDescriptionAsc (Integer id);
	List<City> findAllByOrderByDescriptionAsc();
			
}
