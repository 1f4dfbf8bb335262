/*
 * Holds ConferenceMailText rows by an Integer id, fetched by type or through a paged Specification
 * filter.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ConferenceMailText;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConferenceMailTextRepository extends CrudRepository<ConferenceMailText, Integer> {

	Page<ConferenceMailText> findAll(Specification spec, Pageable pageable);

	/**
	 * Expects one text per type; returns empty when none exists, and Spring Data throws when more
	 * than one matches.
	 */
	Optional<ConferenceMailText> findByType(String type);

}
