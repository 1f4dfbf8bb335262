package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.TaskStatus;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Filter, sort and page variants are provided, along with lookup by status name.
 */
@Repository
public interface TaskStatusRepository extends CrudRepository<TaskStatus, Integer> {
	/**
	 * Find all by partialsearch.
	 *
	 * @param spec     the spec
	 * @param pageable the pageable
	 * @return the page
	 */
	Page<TaskStatus> findAll(Specification spec, Pageable pageable);

	/**
	 * Matching rows are returned in the given sort order.
	 */
	List<TaskStatus> findAll(Specification spec, Sort sort);

	/**
	 * Find all.
	 *
	 * @param spec the spec
	 * @return the list
	 */
	List<TaskStatus> findAll(Specification spec);

	/**
	 * Find by status name.
	 *
	 * @param name the status name
	 * @return the optional
	 */
	Optional<TaskStatus> findByTaskStatus(String name);

}
