/*
 * Filters FXOCodeMasterView rows, keyed by Integer, through a caller-built Specification,
 * returning one counted page, the full match list in a given Sort order, or the full list
 * unordered.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.FXOCodeMasterView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FXOCodeMasterViewRepository extends CrudRepository<FXOCodeMasterView, Integer> {
    Page<FXOCodeMasterView> findAll(Specification spec, Pageable pageable);
    List<FXOCodeMasterView> findAll(Specification spec, Sort sort);
    List<FXOCodeMasterView> findAll(Specification spec);
}
