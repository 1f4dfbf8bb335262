/*
 * CRUD access to TaxonomyCategory rows by Integer id, plus paged search filtered by a JPA
 * Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.TaxonomyCategory;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface TaxonomyCategoryRepository extends CrudRepository<TaxonomyCategory, Integer> {

    /**
     * Without a Specification, no filter is applied.
     */
    Page<TaxonomyCategory> findAll(Specification spec, Pageable pageable);
}
