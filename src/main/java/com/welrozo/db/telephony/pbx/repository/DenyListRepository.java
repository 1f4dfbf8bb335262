/*
 * Runs caller-built Specification filters over deny list entries three ways: as a page with a
 * total count, as a full list in the given Sort order, or as a full list with no ordering
 * guarantee.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.DenyList;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository

public interface DenyListRepository extends CrudRepository<DenyList, Integer> {

    Page<DenyList> findAll(Specification spec, Pageable pageable);

    List<DenyList> findAll(Specification spec, Sort sort);

    List<DenyList> findAll(Specification spec);
}
