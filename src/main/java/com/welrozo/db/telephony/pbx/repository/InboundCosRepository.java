/*
 * Spring Data repository for InboundCos rows keyed by Integer, with lookups by id or COS code,
 * full listings (unordered or sorted) and paged Specification search.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.InboundCos;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface InboundCosRepository extends CrudRepository<InboundCos, Integer> {

	/**
	 * Overload taking a primitive int; Java picks it over the inherited findById(Integer) for int
	 * arguments because no boxing is needed.
	 */
	Optional<InboundCos> findById(int id);

	/**
	 * Matches on the cos property; more than one row with the same code makes the call fail.
	 */
	Optional<InboundCos> findByCos(String cosCode);

	List<InboundCos> findAll();

	/**
	 * Sorting is applied in the database query.
	 */
	List<InboundCos> findAll(Sort sort);
	
	Page<InboundCos> findAll(Specification spec , Pageable pageable);

}
