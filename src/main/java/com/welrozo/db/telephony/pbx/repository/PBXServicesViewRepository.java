/*
 * Read access to the PBXServicesView entity keyed by String, through paged Specification search.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.PBXServicesView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface PBXServicesViewRepository  extends CrudRepository<PBXServicesView,String>{

	/**
	 * The Specification filters rows and the Pageable picks the slice and order.
	 */
	Page<PBXServicesView> findAll(Specification spec , Pageable pageable);

}
