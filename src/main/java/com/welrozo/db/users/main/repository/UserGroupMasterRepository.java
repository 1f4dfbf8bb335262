/*
 * Spring Data repository for UserGroupMaster rows, with specification queries, lookups by code and
 * description, and exclusion by id.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserGroupMaster;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserGroupMasterRepository extends CrudRepository<UserGroupMaster, Integer> {
    Page<UserGroupMaster> findAll(Specification specification, Pageable pageable);

    List<UserGroupMaster> findAll(Specification specification, Sort sort);

    List<UserGroupMaster> findAll();

    List<UserGroupMaster> findByUuidIsNull();

    /**
     * Returns a List, so duplicate codes come back together rather than failing.
     */
    List<UserGroupMaster> findByCode(String code);

    List<UserGroupMaster> findByDescription(String description);

    /**
     * Returns every group except the one with the given id.
     */
    List<UserGroupMaster> findByIdNot(Integer id);
}
