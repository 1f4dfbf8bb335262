/*
 * Spring Data repository for TenantMaster keyed by Integer, whose Specification queries come in
 * paged, sorted-list and unsorted-list forms.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.TenantMaster;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TenantMasterRepository extends CrudRepository<TenantMaster, Integer>{
	/**
	 * Redeclares the inherited primary-key lookup; the parameter name does not change which column
	 * is matched.
	 */
	@Override
    public Optional<TenantMaster> findById(Integer domainId);
	public Page<TenantMaster> findAll(Specification specification, Pageable sorted);
	/**
	 * Filters like the paged form but returns every match at once, in the given order.
	 */
	public List<TenantMaster> findAll(Specification specification, Sort by);
	public List<TenantMaster> findAll(Specification specification);
}
