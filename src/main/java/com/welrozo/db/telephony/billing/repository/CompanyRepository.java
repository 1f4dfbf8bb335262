/*
 * Spring Data repository for Company rows keyed by Integer id, adding a paged,
 * Specification-filtered findAll to the inherited CRUD methods.
 */
package com.welrozo.db.telephony.billing.repository;

import com.welrozo.db.telephony.billing.entity.Company;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CompanyRepository extends CrudRepository<Company, Integer> {

	Page<Company> findAll(Specification specification, Pageable pageable);

	/**
	 * Empty Optional when no row has this id.
	 */
	Optional<Company> findById(Integer id);
}
