/*
 * Read access to the Security entity keyed by String, through paged Specification search on top of
 * the inherited CRUD methods.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.Security;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SecurityRepository extends CrudRepository<Security, String>{

	/**
	 * The Specification filters rows and the Pageable picks the slice and order.
	 */
	Page<Security> findAll(Specification spec, Pageable pageable);

}
