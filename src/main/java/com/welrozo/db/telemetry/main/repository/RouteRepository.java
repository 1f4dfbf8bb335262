/*
 * Spring Data repository for Route entities keyed by Integer; it redeclares the inherited findAll
 * so that callers get a List instead of an Iterable.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.Route;

import java.util.List;

import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RouteRepository extends CrudRepository<Route,Integer> {

    List<Route> findAll();
}
