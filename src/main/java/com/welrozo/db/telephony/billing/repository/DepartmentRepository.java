/*
 * Spring Data repository for Department rows keyed by Integer id, whose extra lookups are derived
 * queries matching one column exactly.
 */
package com.welrozo.db.telephony.billing.repository;

import com.welrozo.db.telephony.billing.entity.Department;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentRepository extends CrudRepository<Department, Integer> {

	Page<Department> findAll(Specification specification, Pageable pageable);

	Optional<Department> findById(Integer id);

	/**
	 * Every department with this exact description, highest id first.
	 */
	List<Department> findByDescriptionOrderByIdDesc(String value);

	Optional<Department> findByDescription(String value);

	Optional<Department> findByDepartmentPriority(String value);

	/**
	 * Matches a row whose description or code equals the given value; more than one match makes
	 * Spring Data throw instead of returning.
	 */
	Optional<Department> findByDescriptionOrCode(String description, String code);

	List<Department> findByCodeIn(List<String> departmentList);

	Optional<Department> findByCode(String value);

	Optional<Department> findByEmergencyCommunicationNumber(String value);
}
