/*
 * Pages DefaultComparison rows, keyed by String, through a caller-supplied Specification; the
 * returned Page carries the total count, which costs an extra count query.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.DefaultComparison;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface DefaultComparisonRepository extends CrudRepository<DefaultComparison, String> {
    Page<DefaultComparison> findAll(Specification spec, Pageable pageable);
}
