/*
 * Spring Data repository for Menu rows, with lookups by group, subgroup, name and missing uuid,
 * plus paged filtering.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.Menu;
import com.welrozo.db.users.main.entity.MenuSubGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MenuRepository extends CrudRepository<Menu, Integer> {
    /**
     * Overload taking a primitive int next to the inherited Integer findById.
     */
    Optional<Menu> findById(int id);

    /**
     * The menu group is matched as an Integer value, while the subgroup below is matched as an
     * entity.
     */
    List<Menu> findByMenuGroup(Integer menuGroup);

    List<Menu> findByMenuSubGroup(MenuSubGroup menuSubGroup);

    Optional<Menu> findByMenuName(String menuName);
    List<Menu> findByUuidIsNull();
    /**
     * Returns one page of menus that match the given specification.
     */
    Page<Menu> findAll(Specification specification, Pageable pageable);

}
