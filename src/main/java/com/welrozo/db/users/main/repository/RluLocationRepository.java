/*
 * Spring Data repository for RluLocation rows, with findAll returning a List.
 */
package com.welrozo.db.users.main.repository;

import com.welrozo.db.users.main.entity.RluLocation;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RluLocationRepository extends CrudRepository<RluLocation, Integer> {

    List<RluLocation> findAll();
}
