/*
 * Reads voice logger view rows, keyed by a string id, only through Specifications. Results come
 * back as a page with a total count, as a list in a given Sort order, or as an unsorted list.
 */
package com.welrozo.db.billing.main.repository;

import com.welrozo.db.billing.main.entity.view.VoiceLoggerView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface VoiceLoggerRepositoryView extends CrudRepository<VoiceLoggerView, String> {

	Page<VoiceLoggerView> findAll(Specification spec, Pageable pageable);

	List<VoiceLoggerView> findAll(Specification spec, Sort sort);

	List<VoiceLoggerView> findAll(Specification spec);

}
