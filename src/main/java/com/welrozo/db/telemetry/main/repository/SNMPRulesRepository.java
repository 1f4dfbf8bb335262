/*
 * Spring Data repository for SNMPRules keyed by String. Apart from CRUD, its one query returns a
 * page of rules matching a Specification, with page index, size and sort taken from the Pageable.
 */
package com.welrozo.db.telemetry.main.repository;

import com.welrozo.db.telemetry.main.entity.SNMPRules;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SNMPRulesRepository extends CrudRepository<SNMPRules,String> {

    Page<SNMPRules> findAll(Specification specification, Pageable pageable);
}
