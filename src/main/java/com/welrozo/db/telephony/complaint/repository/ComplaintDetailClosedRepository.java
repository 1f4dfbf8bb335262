/*
 * Spring Data repository for ComplaintDetailClosed keyed by Integer id; besides the CrudRepository
 * methods it runs a JPA Specification filter, either paged through a Pageable, ordered by a Sort,
 * or unordered.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailClosed;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailClosedRepository extends CrudRepository<ComplaintDetailClosed, Integer>{

	Page<ComplaintDetailClosed> findAll(Specification spec, Pageable pageRequest);
	List<ComplaintDetailClosed> findAll(Specification spec, Sort pageRequest);
	List<ComplaintDetailClosed> findAll(Specification spec);
}
