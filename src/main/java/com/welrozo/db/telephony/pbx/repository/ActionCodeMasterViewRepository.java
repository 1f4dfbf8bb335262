/*
 * Gives read access to ActionCodeMasterView rows keyed by an Integer id and adds one filtered,
 * paged lookup.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ActionCodeMasterView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActionCodeMasterViewRepository extends CrudRepository<ActionCodeMasterView, Integer> {

	/**
	 * Applies the Specification as the where clause and uses the Pageable for page number, size
	 * and sort.
	 */
	Page<ActionCodeMasterView> findAll(Specification spec, Pageable pageable);

}
