/*
 * Spring Data repository for UserLocation rows keyed by String.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.UserLocation;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserLocationRepository extends CrudRepository<UserLocation, String> {
    /**
     * Same as the inherited findById. The parameter is the String key.
     */
    Optional<UserLocation> findById(String rmLocationCode);

    Page<UserLocation> findAll(Specification specification, Pageable pageable);

    /**
     * A username may have several locations.
     */
    List<UserLocation> findByUsername(String username);
}
