/*
 * Spring Data repository for TrunkAccessCodeView rows keyed by Integer, adding one paged query
 * filtered by a JPA Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.TrunkAccessCodeView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface TrunkAccessCodeViewRepository extends CrudRepository<TrunkAccessCodeView, Integer> {
	public Page<TrunkAccessCodeView> findAll(Specification specification, Pageable pageable);
}
