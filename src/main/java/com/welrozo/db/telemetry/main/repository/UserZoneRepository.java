/*
 * Spring Data repository for UserZone keyed by Integer, with derived single-row lookups by code,
 * description and name.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.UserZone;

import java.util.Optional;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserZoneRepository extends CrudRepository<UserZone,Integer> {

    /**
     * The Optional is empty when no zone matches; if more than one does, Spring Data throws
     * IncorrectResultSizeDataAccessException, as do the other two lookups.
     */
    Optional<UserZone> findByCode(String code);

    Optional<UserZone> findByDescription(String description);

    Optional<UserZone> findByName(String name);

}
