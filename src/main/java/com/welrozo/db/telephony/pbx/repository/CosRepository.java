/*
 * Filters Cos rows, keyed by a String id, with a caller-built Specification and returns one
 * Pageable page together with the total match count.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.Cos;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CosRepository extends CrudRepository<Cos, String> {
    Page<Cos> findAll(Specification spec, Pageable pageable);
}
