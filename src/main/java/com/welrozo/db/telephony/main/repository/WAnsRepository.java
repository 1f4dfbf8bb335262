/*
 * Spring Data repository for WAns keyed by Long, listing all rows or a filtered page.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.WAns;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface WAnsRepository extends CrudRepository<WAns, Long> {
    @Override
    List<WAns> findAll();

    /**
     * The raw Specification builds the where clause; the Pageable sets page, size and sort.
     */
    Page<WAns> findAll(Specification spec, Pageable pageable);

}
