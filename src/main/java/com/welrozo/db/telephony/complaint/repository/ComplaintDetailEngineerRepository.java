/*
 * Spring Data repository over the ComplaintDetailEngineer view entity, keyed by Integer id; its
 * findAll overloads apply a JPA Specification and return a Page for a Pageable, a List ordered by
 * a Sort, or a plain List.
 */
package com.welrozo.db.telephony.complaint.repository;

import com.welrozo.db.telephony.complaint.entity.view.ComplaintDetailEngineer;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ComplaintDetailEngineerRepository extends CrudRepository<ComplaintDetailEngineer, Integer> {

	Page<ComplaintDetailEngineer> findAll(Specification spec, Pageable pageRequest);
	List<ComplaintDetailEngineer> findAll(Specification spec, Sort pageRequest);
	List<ComplaintDetailEngineer> findAll(Specification spec);
}
