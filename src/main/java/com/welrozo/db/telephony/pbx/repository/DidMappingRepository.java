/*
 * Looks up DID mappings by id, DID number or extension number, lists them all under a Sort, and
 * pages through Specification filters.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.DidMapping;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DidMappingRepository extends CrudRepository<DidMapping, Integer> {
    Optional<DidMapping> findById(Integer id);
    /**
     * Fails with a result-size error when several mappings share the extension number;
     * findAllByExtNumber returns them all instead.
     */
    Optional<DidMapping> findByExtNumber(String extNumber);

    List<DidMapping> findAllByDidNumber(String didNumber);
    List<DidMapping> findAllByExtNumber(String didNumber);

    List<DidMapping> findAll(Sort sort);

    Page<DidMapping> findAll(Specification spec, Pageable pageable);


}
