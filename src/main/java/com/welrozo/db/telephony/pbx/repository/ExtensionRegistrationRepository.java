/*
 * Loads ExtensionRegistrationView rows either all at once as a List or filtered by a caller-built
 * Specification one page at a time, with each page holding the total match count.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ExtensionRegistrationView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * Repository over the extension registration view, keyed by its row number.
 */
@Repository
public interface ExtensionRegistrationRepository extends CrudRepository<ExtensionRegistrationView, Long> {
    List<ExtensionRegistrationView> findAll();
    Page<ExtensionRegistrationView> findAll(Specification spec, Pageable pageable);
}
