/*
 * Gives read access to ActionCodeListView rows keyed by a String id and adds one filtered, paged
 * lookup.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.ActionCodeListView;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ActionCodeListViewRepository extends CrudRepository<ActionCodeListView, String> {
	/**
	 * Takes a Specification filter and a Pageable page request, and returns one page of matching
	 * rows.
	 */
	Page<ActionCodeListView> findAll(Specification spec, Pageable pageable);
}
