/*
 * Spring Data repository for ComplaintDetailAssignment with Integer ids, adding
 * Specification-based findAll variants for paged, sorted or plain lists, as built by
 * ComplaintDetailAssignmentSpecification, plus a lookup by complaint number.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailAssignment;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailAssignmentRepository extends CrudRepository<ComplaintDetailAssignment, Integer> {

	Page<ComplaintDetailAssignment> findAll(Specification spec, Pageable pageRequest);
	List<ComplaintDetailAssignment> findAll(Specification spec, Sort pageRequest);
	List<ComplaintDetailAssignment> findAll(Specification spec);
	/**
	 * Derived query on complaintNo; returns an empty Optional when no row has that number.
	 */
	Optional<ComplaintDetailAssignment> findByComplaintNo(Integer complaintNo);
}
