/*
 * Spring Data repository for Role rows, with lookups by id, description, short code and missing
 * uuid, plus paged filtering.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.Role;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RoleRepository extends CrudRepository<Role, Integer> {
    Optional<Role> findById(int id);

    /**
     * Spring Data throws if several roles share the description.
     */
    Optional<Role> findByDescription(String description);

    /**
     * Spring Data throws if several roles share the short code.
     */
    Optional<Role> findByShortCode(String shortCode);

    /**
     * Matches roles whose short code is in the list.
     */
    List<Role> findByShortCodeIn(List<String> shortCodeList);

    Page<Role> findAll(Specification specification, Pageable pageable);

    List<Role> findByUuidIsNull();
}
