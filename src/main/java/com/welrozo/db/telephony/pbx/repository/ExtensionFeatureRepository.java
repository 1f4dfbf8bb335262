/*
 * Pages ExtensionFeature rows, keyed by String, through a caller-supplied Specification; each call
 * returns one page plus a total count of all matches.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionFeature;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionFeatureRepository extends CrudRepository<ExtensionFeature, String> {
    Page<ExtensionFeature> findAll(Specification spec, Pageable pageable);
}
