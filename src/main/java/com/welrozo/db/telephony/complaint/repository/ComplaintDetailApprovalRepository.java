/*
 * Spring Data repository for ComplaintDetailApproval keyed by Integer id: CrudRepository supplies
 * save, lookup and delete, and the three findAll overloads run a JPA Specification, such as one
 * from ComplaintDetailApprovalSpecification, returning one Page, a List ordered by a Sort, or an
 * unordered List.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailApproval;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailApprovalRepository extends CrudRepository<ComplaintDetailApproval, Integer> {

	Page<ComplaintDetailApproval> findAll(Specification spec, Pageable pageRequest);
	List<ComplaintDetailApproval> findAll(Specification spec, Sort pageRequest);
	List<ComplaintDetailApproval> findAll(Specification spec);
}
