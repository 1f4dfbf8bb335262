/*
 * Spring Data repository for UserDepartment rows, with lookups by username, specification queries
 * and a delete by username.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserDepartment;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface UserDepartmentRepository extends CrudRepository<UserDepartment, Integer> {
    /**
     * A username may map to several departments, hence a List.
     */
    List<UserDepartment> findByUsername(String username);

    Page<UserDepartment> findAll(Specification specification, Pageable pageable);

    List<UserDepartment> findAll(Specification specification, Sort sort);

    /**
     * A derived delete loads each matching row and removes it, which needs a transaction. The
     * annotation opens one when the caller has none.
     */
    @Transactional
    void deleteByUsername(String username);

    /**
     * JPQL that selects every UserDepartment, returned as a List.
     */
    @Query(value = "SELECT u FROM UserDepartment u")
    List<UserDepartment> findAllUsersWithDepartments();
}
