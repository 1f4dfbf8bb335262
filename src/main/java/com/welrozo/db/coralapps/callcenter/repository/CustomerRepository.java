/*
 * Finds Customers (Long id) by main phone number or through a paged Specification filter.
 */
package com.welrozo.db.coralapps.callcenter.repository;

import com.welrozo.db.coralapps.callcenter.entity.Customers;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CustomerRepository extends CrudRepository<Customers, Long> {

	/**
	 * Expects one customer per main number; several matches raise an error, none gives an empty
	 * Optional.
	 */
	Optional<Customers> findByPhoneNumberMain(Long phoneNumberMain);
	
	Page<Customers> findAll(Specification spec,Pageable pageable);

}
