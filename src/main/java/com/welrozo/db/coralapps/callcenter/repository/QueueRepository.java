/*
 * Manages Queue entities (Integer id): lookups by id, system name or acdType, paged Specification
 * filtering, and deletion by system name.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.Queue;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface QueueRepository extends CrudRepository<Queue, Integer> {
   
	Optional<Queue> findById(Integer id);
	
	Page<Queue> findAll(Specification spec,Pageable pageable);

	List<Queue> findAll();

	Optional<Queue> findBySystemName(String systemName);

	List<Queue> findByAcdType(Integer acdType);
	
	@Modifying
	@Transactional
	void deleteBySystemName(String systemName);
}
