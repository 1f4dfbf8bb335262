/*
 * Spring Data repository for OutboundCos rows keyed by Integer, with lookups by id or COS code,
 * full listings (unordered or sorted) and paged Specification search.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.OutboundCos;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OutboundCosRepository extends CrudRepository<OutboundCos, Integer> {

	/**
	 * For int arguments, Java picks this primitive overload instead of the inherited
	 * findById(Integer).
	 */
	Optional<OutboundCos> findById(int id);

	/**
	 * Matches on the cos property; more than one row with the code makes the call fail.
	 */
	Optional<OutboundCos> findByCos(String cosCode);

	List<OutboundCos> findAll(Sort sort);

	List<OutboundCos> findAll();

	Page<OutboundCos> findAll(Specification spec, Pageable pageable);

}
