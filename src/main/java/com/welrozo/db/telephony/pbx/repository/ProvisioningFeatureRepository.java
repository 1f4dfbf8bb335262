/*
 * Read access to the ProvisioningFeature entity keyed by String, through paged Specification
 * search on top of the inherited CRUD methods.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ProvisioningFeature;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProvisioningFeatureRepository extends CrudRepository<ProvisioningFeature, String> {
	
	/**
	 * The total count in the returned Page is taken from a separate count query.
	 */
	Page<ProvisioningFeature> findAll(Specification spec, Pageable pageable);
}
