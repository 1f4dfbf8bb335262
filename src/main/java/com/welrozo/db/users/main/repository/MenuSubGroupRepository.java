/*
 * Spring Data repository for MenuSubGroup rows, adding a lookup of rows whose uuid is null.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.MenuSubGroup;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MenuSubGroupRepository extends CrudRepository<MenuSubGroup, Integer> {
	List<MenuSubGroup> findByUuidIsNull();
}
