/*
 * Finds LeadMaster entities (Integer id) by id, campaign id or upload key, or all at once, or
 * through a caller-built Specification with paging or sorting.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.LeadMaster;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LeadMasterRepository extends CrudRepository<LeadMaster, Integer>{

	Optional<LeadMaster> findById(Integer id);

	/**
	 * Redeclared to return a List instead of CrudRepository's Iterable.
	 */
	List<LeadMaster> findAll();

	Page<LeadMaster> findAll(Specification spec,Pageable pageable);
	
	List<LeadMaster> findAll(Specification spec, Sort sort);
	
	List<LeadMaster> findAll(Specification spec);
	
	List<LeadMaster> findByCampaignId(Long campaignId);
	
	/**
	 * Expects one lead per uniqueLeadUpload; several matches raise an error, none gives an empty
	 * Optional.
	 */
	Optional<LeadMaster> findByUniqueLeadUpload(String uniqueLeadUpload);
	
}
