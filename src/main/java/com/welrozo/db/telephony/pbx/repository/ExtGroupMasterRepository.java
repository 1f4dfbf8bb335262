/*
 * Loads extension group master records by integer id, wrapped in Optional, or pages through them
 * with a caller-built Specification and a Pageable that sets page size, index and sort.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.ExtGroupMaster;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtGroupMasterRepository extends CrudRepository<ExtGroupMaster, Integer> {
    Optional<ExtGroupMaster> findById(Integer id);

    Page<ExtGroupMaster> findAll(Specification spec, Pageable pageable);
}
