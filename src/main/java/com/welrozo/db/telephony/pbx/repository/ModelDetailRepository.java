/*
 * Spring Data repository for ModelDetail rows keyed by Integer, offering paged Specification
 * search and a lookup by id.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ModelDetail;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ModelDetailRepository extends CrudRepository<ModelDetail, Integer> {
	
	Page<ModelDetail> findAll(Specification spec , Pageable pageable);

	/**
	 * Redeclares the inherited findById with the same signature, so it behaves the same: empty
	 * Optional when the id is absent.
	 */
	Optional<ModelDetail> findById(Integer id);
	
}
