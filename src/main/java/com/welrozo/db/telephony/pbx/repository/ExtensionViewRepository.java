/*
 * Filters ExtensionView rows, keyed by String, with a caller-built Specification; results come
 * back as one page with a total count, as the full list in a given Sort order, or unordered.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionViewRepository extends CrudRepository<ExtensionView, String> {

    Page<ExtensionView> findAll(Specification spec, Pageable pageable);
    List<ExtensionView> findAll(Specification spec, Sort sort);
    List<ExtensionView> findAll(Specification spec);
}
