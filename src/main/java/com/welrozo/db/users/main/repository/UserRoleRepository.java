/*
 * Spring Data repository for UserRole link rows, with lookups by role, user and menu group,
 * existence checks and paged filtering.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRole;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRoleRepository extends CrudRepository<UserRole, Integer> {
    Optional<UserRole> findById(int id);

    List<UserRole> findByRole(Role role);

    /**
     * Overloads let the user be matched as an entity, an Integer or a String.
     */
    List<UserRole> findByUser(User user);

    List<UserRole> findByUser(Integer user);

    List<UserRole> findByUser(String user);

    Page<UserRole> findAll(Specification specification, Pageable pageable);

    /**
     * Checks whether the role is linked to the user, without loading the row.
     */
    boolean existsByRoleAndUser(Role role, User user);

    List<UserRole> findByMenuGroup(Integer menuGroup);

    List<UserRole> findByUuidIsNull();

    /**
     * Same check as existsByRoleAndUser, with the arguments in the other order.
     */
    boolean existsByUserAndRole(User user, Role role);

}
