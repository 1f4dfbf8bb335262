/*
 * Spring Data repository for UserLogs keyed by Integer id; findAll with a Specification and a
 * Pageable returns one page of the rows that match the criteria built by the specification
 * classes.
 */
package com.welrozo.db.billing.log.repository;

import com.welrozo.db.billing.log.entity.UserLogs;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserLogsRepository extends CrudRepository<UserLogs, Integer>
{
	@Override
	Optional<UserLogs> findById(Integer id);
	
	Page<UserLogs> findAll(Specification spec, Pageable pageData);
}
