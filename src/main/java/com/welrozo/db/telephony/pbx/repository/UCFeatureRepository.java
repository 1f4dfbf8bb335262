/*
 * Spring Data repository for UCFeature, keyed by String rather than a number, with a single paged
 * query filtered by a JPA Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.UCFeature;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UCFeatureRepository extends CrudRepository<UCFeature, String> {
	public Page<UCFeature> findAll(Specification specification, Pageable pageable);
}
