/*
 * Finds a stored form by its formName, giving an empty Optional if none and a result-size error if
 * several share it, or pages forms through a Specification.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.FormJson;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;

public interface FormJsonRepository extends CrudRepository<FormJson, Integer> {
    Optional<FormJson> findByFormName(String formName);
    Page<FormJson> findAll(Specification spec, Pageable pageable);
}
