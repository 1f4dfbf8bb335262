/*
 * Repository for SwitchACDView with a Long key; it offers Specification-filtered reads as a Page,
 * as a sorted list or as a plain list, and no write logic of its own.
 */
package com.welrozo.db.telephony.pbx.repository;

import com.welrozo.db.telephony.pbx.entity.view.SwitchACDView;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.data.repository.CrudRepository;
import org.springframework.stereotype.Repository;

/**
 * SwitchACDView is a view entity keyed by its row number.
 */
@Repository
public interface SwitchACDViewRepository extends CrudRepository<SwitchACDView, Long>{

	/**
	 * The Page carries the total match count, taken from a separate count query.
	 */
	Page<SwitchACDView> findAll(Specification spec , Pageable pageable);
	
	List<SwitchACDView> findAll(Specification spec , Sort sort);

	List<SwitchACDView> findAll(Specification spec);
}
