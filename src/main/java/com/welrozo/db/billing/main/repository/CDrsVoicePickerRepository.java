/*
 * Pages through voice picker view rows keyed by a long id, filtered by a Specification typed to
 * that entity. Apart from this, only the inherited CRUD methods are available.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.CDrSVoicePicker;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CDrsVoicePickerRepository extends CrudRepository<CDrSVoicePicker, Long> {
	 Page<CDrSVoicePicker> findAll(Specification<CDrSVoicePicker> spec, Pageable pageable);
}
