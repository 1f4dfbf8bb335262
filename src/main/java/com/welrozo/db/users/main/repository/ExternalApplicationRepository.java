/*
 * Spring Data repository for ExternalApplication rows, with lookups by role and by missing uuid.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.ExternalApplication;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExternalApplicationRepository extends CrudRepository<ExternalApplication, Integer> {
	/**
	 * Matches the stored role value as a Long, not a Role entity.
	 */
	List<ExternalApplication> findByRole(Long role);
    List<ExternalApplication> findByUuidIsNull();
}
