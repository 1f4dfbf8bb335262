/*
 * Filters dial code list entries with a caller-built Specification, returning either one page with
 * its total count, the whole match list ordered by the given Sort, or the whole list with no
 * ordering guarantee.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.DialCodeList;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository

public interface DialCodeListRepository extends CrudRepository<DialCodeList, Integer> {
    Page<DialCodeList> findAll(Specification spec, Pageable pageable);

    List<DialCodeList> findAll(Specification spec, Sort sort);

    List<DialCodeList> findAll(Specification spec);
}
