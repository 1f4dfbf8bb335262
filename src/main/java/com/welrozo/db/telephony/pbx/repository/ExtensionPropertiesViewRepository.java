/*
 * Filters ExtensionPropertiesView rows, keyed by String, with a caller-built Specification and
 * returns a counted page, a list in the given Sort order, or a list of every match in no
 * guaranteed order.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionPropertiesView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ExtensionPropertiesViewRepository extends CrudRepository<ExtensionPropertiesView, String> {

    Page<ExtensionPropertiesView> findAll(Specification spec, Pageable pageable);
    List<ExtensionPropertiesView> findAll(Specification spec, Sort sort);
    List<ExtensionPropertiesView> findAll(Specification spec);

}
