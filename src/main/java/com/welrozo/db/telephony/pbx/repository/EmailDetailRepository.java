/*
 * Email detail records: all rows as a List, one by id, or a Specification-filtered page with its
 * total count.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.EmailDetail;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmailDetailRepository extends CrudRepository<EmailDetail, Integer> {
    /**
     * Redeclared to return List instead of Iterable, so the whole table is loaded at once.
     */
    List<EmailDetail> findAll();
    Optional<EmailDetail> findById(Integer id);

    Page<EmailDetail> findAll(Specification spec, Pageable pageable);
}
