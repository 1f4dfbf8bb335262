/*
 * Spring Data repository for the ComplaintDetail entity with Integer ids; alongside CrudRepository
 * it filters by a JPA Specification, returning a Page, a Sort-ordered List or a plain List.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.ComplaintDetail;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailRepository extends CrudRepository<ComplaintDetail, Integer> {

	Page<ComplaintDetail> findAll(Specification spec, Pageable pageRequest);
	List<ComplaintDetail> findAll(Specification spec, Sort pageRequest);
	List<ComplaintDetail> findAll(Specification spec);
}
