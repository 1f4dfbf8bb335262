/*
 * Spring Data repository for MenuGroup rows keyed by Integer.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.MenuGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MenuGroupRepository extends CrudRepository<MenuGroup, Integer> {
    /**
     * Redeclared so callers get a List instead of the inherited Iterable.
     */
    List<MenuGroup> findAll();

    Optional<MenuGroup> findById(Integer id);
	List<MenuGroup> findByUuidIsNull();
}
