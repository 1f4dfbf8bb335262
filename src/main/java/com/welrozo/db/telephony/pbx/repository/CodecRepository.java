/*
 * Pages through Codec view rows, keyed by a String id, using a Specification filter.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.Codec;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CodecRepository extends CrudRepository<Codec, String> {

	/**
	 * Returns only the requested page, together with the total count of matches.
	 */
	Page<Codec> findAll(Specification spec, Pageable pageable);

}
