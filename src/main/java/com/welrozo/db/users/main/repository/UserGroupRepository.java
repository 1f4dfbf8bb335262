/*
 * Spring Data repository for UserGroup link rows, with lookups by user, by group and by missing
 * uuid.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserGroup;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserGroupRepository extends CrudRepository<UserGroup, Integer> {
    Page<UserGroup> findAll(Specification specification, Pageable pageable);

    List<UserGroup> findAll(Specification specification, Sort sort);

    /**
     * Users and group are matched as stored Long values, not entities.
     */
    List<UserGroup> findByUsers(Long users);

    List<UserGroup> findByGroup(Long group);

    List<UserGroup> findByUuidIsNull();
}
