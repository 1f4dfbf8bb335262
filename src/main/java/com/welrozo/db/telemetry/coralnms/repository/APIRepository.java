/*
 * Spring Data repository for API entities keyed by Integer, with findAll narrowed to return a List
 * rather than an Iterable.
 */
package com.welrozo.db.telemetry.coralnms.repository;

import com.welrozo.db.telemetry.coralnms.entity.API;

import java.util.List;
import java.util.Optional;

import org.springframework.data.repository.CrudRepository;

public interface APIRepository extends CrudRepository<API, Integer> {

    @Override
    List<API> findAll();

    @Override
    Optional<API> findById(Integer id);

    API getById(Integer id);
}
