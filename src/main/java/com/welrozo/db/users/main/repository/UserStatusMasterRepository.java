/*
 * Spring Data repository for UserStatusMaster rows, with a duplicate check on description, a
 * lookup by role and paged filtering.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserStatusMaster;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserStatusMasterRepository extends CrudRepository<UserStatusMaster, Integer> {
    /**
     * Checks whether a status with this description exists, without loading it.
     */
    boolean existsByDescription(String description);

    /**
     * Statuses tied to the given role id.
     */
    List<UserStatusMaster> findByRoleId(Integer roleId);

    Page<UserStatusMaster> findAll(Specification specification, Pageable pageable);

    List<UserStatusMaster> findByUuidIsNull();
}
