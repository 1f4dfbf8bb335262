/*
 * Spring Data repository for Designation rows keyed by Integer id, with CRUD inherited and a paged
 * findAll narrowed by a JPA Specification.
 */
package com.welrozo.db.telephony.billing.repository;

import com.welrozo.db.telephony.billing.entity.Designation;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DesignationRepository extends CrudRepository<Designation, Integer> {

	Page<Designation> findAll(Specification specification, Pageable pageable);

	/**
	 * Returns an empty Optional if the id is absent.
	 */
	Optional<Designation> findById(Integer id);
}
