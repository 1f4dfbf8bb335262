/*
 * Spring Data repository for UserRoleMenu rows, with lookups by role, user, menu, a set of roles
 * and missing uuid.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.Menu;
import com.welrozo.db.users.main.entity.Role;
import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.entity.UserRoleMenu;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserRoleMenuRepository extends CrudRepository<UserRoleMenu, Integer> {
    Optional<UserRoleMenu> findById(int id);

    List<UserRoleMenu> findByRole(Role role);

    List<UserRoleMenu> findByUser(User user);

    List<UserRoleMenu> findByMenu(Menu menu);

    /**
     * Collects the rows for every role in the list in one query.
     */
    List<UserRoleMenu> findAllByRoleIn(List<Role> roles);

    List<UserRoleMenu> findByUuidIsNull();
}
