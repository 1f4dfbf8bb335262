/*
 * Spring Data repository for PasswordConfig rows, with list-returning findAll and a lookup by
 * missing uuid.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.PasswordConfig;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PasswordConfigRepository extends CrudRepository<PasswordConfig, Integer> {
    /**
     * Redeclared to return a List rather than an Iterable.
     */
    List<PasswordConfig> findAll();
    List<PasswordConfig> findByUuidIsNull();
}
