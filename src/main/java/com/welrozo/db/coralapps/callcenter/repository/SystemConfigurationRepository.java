/*
 * Reads SystemConfiguration entities keyed by Integer id, filtered by a caller-built Specification
 * and returned as a page, a sorted list or an unsorted list.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.SystemConfiguration;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface SystemConfigurationRepository extends CrudRepository<SystemConfiguration, Integer>{
    
	/**
	 * The Page also carries the total number of matching rows.
	 */
	Page<SystemConfiguration> findAll(Specification spec,Pageable pageable);
	
	List<SystemConfiguration> findAll(Specification spec, Sort sort);
	
	List<SystemConfiguration> findAll(Specification spec);
}
