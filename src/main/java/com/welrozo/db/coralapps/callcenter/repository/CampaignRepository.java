/*
 * Finds Campaign entities (Long id) by id, queue, description, or a caller-built Specification
 * with paging or sorting.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.Campaign;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CampaignRepository extends CrudRepository<Campaign, Long> {

	/**
	 * Empty Optional when no campaign has this id.
	 */
	@Override
	Optional<Campaign> findById(Long id);
	
	Page<Campaign> findAll(Specification spec,Pageable pageable);
	
	List<Campaign> findAll(Specification spec, Sort sort);
	
	List<Campaign> findAll(Specification spec);
	
	List<Campaign> findByQueue(Long queue);
	
	/**
	 * More than one campaign with this description raises an error rather than picking one.
	 */
	Optional<Campaign> findByDescription(String desc);

	
}
