/*
 * Spring Data repository for Routes keyed by Long.
 */
package com.welrozo.db.telephony.main.repository;

import com.welrozo.db.telephony.main.entity.Routes;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface RoutesRepository extends CrudRepository<Routes, Long> {
    @Override
    List<Routes> findAll();

    /**
     * The Specification supplies the filter and the Pageable the page, size and sort; the returned
     * Page also holds the total count.
     */
    Page<Routes> findAll(Specification spec, Pageable pageable);

}
