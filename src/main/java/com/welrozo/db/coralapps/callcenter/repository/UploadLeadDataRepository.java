/*
 * Finds UploadLeadData entities (Long id) by id, referId or uuid, all at once, or through a
 * caller-built Specification with paging or sorting.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.UploadLeadData;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UploadLeadDataRepository extends CrudRepository<UploadLeadData, Long> {

	Optional<UploadLeadData> findById(Long id);
	
	/**
	 * Redeclared so callers get a List instead of CrudRepository's Iterable.
	 */
	List<UploadLeadData> findAll();
	
	Page<UploadLeadData> findAll(Specification spec,Pageable pageable);
	
	List<UploadLeadData> findAll(Specification spec, Sort sort);
	
	List<UploadLeadData> findAll(Specification spec);

	List<UploadLeadData> findByReferId(Long referId);

	/**
	 * Returns a list, so several rows may share one uuid without error.
	 */
	List<UploadLeadData> findByUuid(String uuid);
	
}
