/*
 * Spring Data repository for GroupMaster rows keyed by Integer id, with paged Specification search
 * and a lookup by group code.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.GroupMaster;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupMasterRepository extends CrudRepository<GroupMaster, Integer> {

    Page<GroupMaster> findAll(Specification spec, Pageable pageable);

    /**
     * Matches on the groupCode property despite the parameter name; an empty Optional means no
     * group has that code.
     */
    Optional<GroupMaster> findByGroupCode(String extension);
}
